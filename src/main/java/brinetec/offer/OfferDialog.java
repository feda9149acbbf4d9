package brinetec.offer;

import brinetec.transition.Transition;
import brinetec.util.IntValue;
import brinetec.view.Listener;
import brinetec.view.LayoutWindow;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * The trader's offer (layout 187): button 1 or 2 hands its number to the listener as an IntValue
 * (the manor's task takes 1 to send the trader out and 2 to call it back) and closes the dialog;
 * the close button (58) closes it with no answer.
 */
public final class OfferDialog extends LayoutWindow {
    public Listener result;

    public OfferDialog() {
        super(187);
    }

    /** Shows the offer; the answer goes to result. */
    public final void show(Listener result) {
        this.result = result;
        loader.load(187, -1);
        layout = loader.getLayout(187);
        layout.build();
        int w = layout.width;
        int h = layout.height;
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.present(this, transition, (screenWidth - w) / 2, (screenHeight - h) / 2, w, h);
    }

    @Override
    public void update() {
        Scene.beginUpdate(this);
        int pressed = layout.update();
        if (pressed == 1 || pressed == 2 || pressed == 58) {
            game.sound.playEffect(0);
            if (pressed != 58 && result != null) {
                IntValue answer = new IntValue();
                answer.value = pressed;
                result.onAction(answer);
            }
            Transition transition = new Transition();
            Transition.setup(transition, this, true, 6, 255, 0);
            View2.close(this, transition);
        }
        Scene.endUpdate(this);
    }
}
