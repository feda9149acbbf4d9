/*
 * Relays a flow step's outcome to a ConfirmScene. bind records the scene and a step code, and
 * onEvent turns that code into the scene's next mode.
 */
package brinetec.confirm;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ConfirmListener extends Listener {
    public int step;
    public ConfirmScene owner = (ConfirmScene) nullElement;

    public final void bind(ConfirmScene resultScene, int param) {
        this.owner = resultScene;
        this.step = param;
    }

    @Override
    public final void onEvent(Element elem) {
        // Step 0 asks for mode 2 and step 1 for mode 0; any other code changes nothing.
        switch (this.step) {
            case 0:
                this.owner.nextMode = 2;
                break;
            case 1:
                this.owner.nextMode = 0;
                break;
        }
    }
}
