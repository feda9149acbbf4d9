package brinetec.pet2;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Left view of the gift page: one button per gift slot, ids 1001 to 1007 on page 24 of layout
 * 35, so rect 1000 + slot is that slot's button (the guide points at it). A click picks the slot
 * on the screen. Widget 9 is the picked gift's icon.
 */
public final class GiftSlotPanel extends Scene {
    public PetScreen screen = (PetScreen) nullElement;
    public Container timer;
    public Layout layout;

    public GiftSlotPanel() {
        name = game.petTianfuLeftViewName;
        timer = game.createContainer();
        timer.load(35, -1);
        layout = timer.getLayout(35);
        layout.page = 24;
    }

    @Override
    public final Rect getRect(int id) { return layout.getBounds(id); }

    @Override
    public final View2 createSession(TextString text, boolean flag) { return Scene.createSessionFor(this, text, flag); }

    @Override
    public final void render(Canvas2 canvas) {
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.alpha = Canvas2.blend(alpha, parentAlpha);
        layout.draw(canvas);
        Scene.renderScene(this, canvas);
    }

    @Override
    public final void attach(View2 view, Event listener) { Scene.attachTo(this, view, listener); }

    @Override
    public final void detach(View2 view, Event listener) { Scene.detachFrom(this, view, listener); }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        int id = layout.pollClick();
        if (id > 1000 && id <= 1007) {
            game.sound.playEffect(0);
            screen.selectSlot(id - 1000);
        }
        Scene.endUpdate(this);
    }
}
