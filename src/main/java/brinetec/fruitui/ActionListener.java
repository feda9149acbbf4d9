/*
 * Forwards an event to the owning ActionMenuState: in state 0 it calls open, and in any other
 * state it ignores the event.
 */
package brinetec.fruitui;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ActionListener extends Listener {
    public int state;
    public ActionMenuState parent;

    public ActionListener() {
        // parent starts as the placeholder element and must be assigned before an event arrives in
        // state 0.
        parent = (ActionMenuState) nullElement;
    }

    @Override
    public final void onEvent(Element element) {
        switch (state) {
            case 0:
                parent.open();
                break;

            default:
                break;
        }
    }
}
