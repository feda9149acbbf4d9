/*
 * Hosts the furnace door list. FurnaceActionHandler reads the selected door from hud. draw
 * positions the scene layout at the scene's screen position and then draws the children over it.
 * update reacts to panel 45 by playing sound effect 0 and closing the scene through showOverlay.
 * dispose releases the view and children and then tells callback.
 */
package brinetec.furnacescene;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Furnace scene.
 * Displays the scroll area with furnace doors.
 */
public final class FurnaceScene extends Scene {

    /** Layout element displaying the furnace scene. */
    public Layout screen;

    /** Listener notified when the scene is disposed. */
    public Listener callback;

    /** Scroll area displaying furnace doors. */
    public ElasticScrollArea hud;

    /** Container view of the scene. */
    public Container view = Game.createContainer();

    @Override
    public final Rect getChildRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean includeChildren) {
        return Scene.findDescendant(this, name, includeChildren);
    }

    @Override
    public final void dispose() {
        view.dispose();
        Scene.disposeChildren(this);
        // callback runs only after the view and children are disposed, and it receives null as its
        // data.
        if (callback != null) {
            callback.onSelect(null);
        }
    }

    @Override
    public final void draw(Canvas2 g) {
        screen.x = (short) View2.getScreenX(this);
        screen.y = (short) View2.getScreenY(this);
        screen.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        screen.draw(g);
        Scene.drawChildren(this, g);
    }

    @Override
    public final void onEvent(Event evt) {
        View2.queueEvent(this, evt);
    }

    @Override
    public final void onChildPressed(View2 source, Event evt) {
        Scene.dispatchChildPressed(this, source, evt);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        // Children update before the layout, and finishUpdate runs last; the layout's return value
        // names the activated panel, and only 45 is acted on.
        int panelId = this.screen.update();

        switch (panelId) {
            case 45: // Close the scene
                Game.sound.playEffect(0);
                showOverlay();
                break;
            default:
                break;
        }
        Scene.finishUpdate(this);
    }

    @Override
    public final void onChildReleased(View2 source, Event evt) {
        Scene.dispatchChildReleased(this, source, evt);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    /**
     * Fades the furnace scene out and closes it.
     */
    public final void showOverlay() {
        Transition trans = new Transition();
        // The scene is closed through its parent with this transition; FurnaceActionHandler also
        // calls this method after starting a furnace run.
        Transition.setup(trans, this, true, 6, 255, 0);
        parent.closeChild(this, trans);
    }
}
