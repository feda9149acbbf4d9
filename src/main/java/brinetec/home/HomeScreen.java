/*
 * A full-screen scene that draws its stream layout and child views and closes itself when view 43
 * is pressed. The constructor pushes a tile layer and creates a UI container. dispose unloads the
 * container, releases the scene and pops the layer, then reports null to callback if one is set.
 * stream is read by paint and update, so it must be assigned before the scene is shown.
 */
package brinetec.home;

import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class HomeScreen extends Scene {
    /**
     * 稍后回调
     */
    public Listener callback;
    public Layout stream;
    public Container loader;
    public ElasticScrollArea panel;

    public HomeScreen() {
        // Paired with popLayer in dispose, so each screen must be disposed once to keep the layers
        // balanced.
        this.context.tileLayer.pushLayer();
        this.loader = this.context.createUi();
    }

    @Override
    public final Rect getCell(int index) {
        return null;
    }

    @Override
    public final View2 lookup(TextString name, boolean flag) {
        return openChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        this.loader.unload();
        release(this);
        this.context.tileLayer.popLayer();
        if (null != this.callback) {
            // The listener receives null rather than a result.
            this.callback.onResult(null);
        }

    }

    @Override
    public final void paint(Canvas2 canvas) {
        int anchor = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.stream.x = (short) View2.getX(this);
        this.stream.y = (short) View2.getY(this);
        this.stream.size = anchor;
        this.stream.draw(canvas);
        drawScene(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        handleEvent(this, child, event);
    }

    @Override
    public final void update() {
        beginUpdate(this);
        // Only id 43 is handled; it plays sound 0 before closing.
        switch (this.stream.getPressedId()) {
            case 43:
                this.context.sound.play(0);
                this.openPanel();
                break;
        }

        endUpdate(this);
    }

    @Override
    public final void onChildCommand(View2 child, Event event) {
        handleCommand(this, child, event);
    }

    @Override
    public final boolean isBlocking() {
        return View2.defaultBlocking(this);
    }

    /**
     * Closes this scene by popping it from its parent with a transition set up with arguments 6,
     * 255, 0. This is the reverse of the 0, 255 pair used when SlotPicker is presented.
     */
    public final void openPanel() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        this.parent.pop(this, transition);
    }
}
