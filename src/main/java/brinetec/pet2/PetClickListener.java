package brinetec.pet2;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.view.Listener;

/**
 * Hears the star upgrade dialog's result (1 when the upgrade went through, 0 otherwise) and, on
 * success, has the screen re-read the gift so both panels show the new star.
 */
public final class PetClickListener extends Listener {
    public PetScreen screen = (PetScreen) nullElement;
    public int eventType;

    @Override
    public final void onEvent(Element element) {
        if (element != null && ((IntValue) element).value == 1) {
            screen.updateState(screen.state);
        }
    }
}
