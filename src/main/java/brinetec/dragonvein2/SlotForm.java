package brinetec.dragonvein2;

import brinetec.companion.Pet;
import brinetec.transition.Transition;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Popup that lists a dragon's stats beside the vein panel's tab (DragonVeinPanel fills and places
 * it). A tap closes it, and closing turns the world state's autoRefresh back on, which opening
 * turned off.
 */
public final class SlotForm extends Scene {
    public Pet target;
    public Container ui;
    public Layout data;
    public GridPanel view;

    public SlotForm() {
        modal = true;
        ui = game.createContainer();
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        if (InputState.isReleased(0x8000000)) {
            Transition transition = new Transition();
            Transition.start(transition, this, true, 6, 255, 0);
            parent.close(this, transition);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        data.x = (short) View2.screenX(this);
        data.y = (short) View2.screenY(this);
        data.alpha = Canvas2.mixColor(alpha, parentAlpha);
        data.draw(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void dispose() {
        ui.release();
        Scene.disposeChildren(this);
        game.worldState.autoRefresh = true;
    }
}
