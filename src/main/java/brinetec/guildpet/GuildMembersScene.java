/*
 * Modal scene that shows one Pet through a GuildInfoScreen tile and a StatsPanel, with confirm and
 * close buttons. The constructor pushes a tile layer and creates the container. open loads page
 * 17, places both children in the bounds of elements 10 and 17, centres the canvas and fades in.
 * update closes the scene on either button, calling confirmCallback with the Pet first when button
 * 8 is pressed. dispose pops the layer and then notifies closeCallback.
 */
package brinetec.guildpet;

import brinetec.transition.Transition;
import brinetec.base.Element;
import brinetec.feeding.StatsPanel;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GuildMembersScene extends Scene {
    public Container root;
    public Layout canvas;
    public Pet guildInfo;
    public Listener confirmCallback;
    public Listener closeCallback;

    /**
     * Just constructing the scene already pushes a tile layer, so each instance relies on dispose
     * to pop it.
     */
    public GuildMembersScene() {
        app.tileLayer.pushLayer();
        this.root = app.createContainer();
    }

    @Override
    public final Rect getChildBounds(int id) { return null; }

    @Override
    public final View2 findView(TextString name, boolean recursive) { return Scene.findView(this, name, recursive); }

    @Override
    public final void dispose() {
        this.root.release();
        Scene.dispose(this);
        app.tileLayer.popLayer();

        // The callback runs after the layer is popped. open sets it to null, so it fires only if
        // assigned afterwards.
        if (this.closeCallback != null) {
            this.closeCallback.onResult((Element) null);
        }
    }

    public final void open(Pet guildInfo, Listener confirmCallback) {
        this.guildInfo = guildInfo;
        this.confirmCallback = confirmCallback;
        this.closeCallback = null;

        this.root.load(152, -1);
        this.canvas = this.root.getLayout(152);
        this.canvas.page = 17;

        this.canvas.width = (short) this.width;
        this.canvas.height = (short) this.height;

        // Element 10's bounds hold the info tile. inflate gives the tile its own container, and
        // setData makes its first draw refresh.
        Rect rect = this.canvas.getBounds(10);
        GuildInfoScreen infoScreen = new GuildInfoScreen();
        infoScreen.inflate();
        infoScreen.setData(guildInfo);
        Scene.addChild(this, infoScreen, null);
        View2.setBounds(infoScreen, rect.x, rect.y, rect.width, rect.height);

        rect = this.canvas.getBounds(17);
        StatsPanel statsPanel = new StatsPanel();
        statsPanel.fillStats(guildInfo);
        Scene.addChild(this, statsPanel, null);
        View2.setBounds(statsPanel, rect.x, rect.y, rect.width, rect.height);

        // The offsets are half the size difference between the scene and the canvas; the same
        // values are passed to present.
        int x = (this.width - this.canvas.width) / 2;
        int y = (this.height - this.canvas.height) / 2;

        this.canvas.x = (short) x;
        this.canvas.y = (short) y;

        Transition trans = new Transition();
        Transition.setup(trans, this, false, 6, 0, 0xFF);

        View2.present(this, trans, x, y, this.canvas.width, this.canvas.height);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.canvas.x = (short) View2.getX(this);
        this.canvas.y = (short) View2.getY(this);
        this.canvas.alpha = Canvas2.blendAlpha(this.parentAlpha, this.alpha);
        this.canvas.draw(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) { View2.queueEvent(this, event); }

    @Override
    public final void addChild(View2 child, Event event) { Scene.addChild(this, child, event); }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        int clicked = this.canvas.pollClicked();

        // Both handled buttons fall through to the shared fade-out below. Any other id returns
        // early, so the scene stays open.
        switch(clicked) {
            case 7: { // 关闭
                app.sound.playEffect(0);
                break;
            }
            case 8: {
                app.sound.playEffect(0);

                if (this.confirmCallback != null) {
                    // Receives the same Pet that was passed to open, before the close transition
                    // starts.
                    this.confirmCallback.onResult(this.guildInfo);
                }

                break;
            }
            default: {
                Scene.finishUpdate(this);
                return;
            }
        }

        Transition trans = new Transition();
        Transition.setup(trans, this, true, 6, 0xFF, 0);
        parent.close(this, trans);
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) { Scene.removeChild(this, child, event); }

    @Override
    public final boolean isActive() { return View2.isActive(this); }
}
