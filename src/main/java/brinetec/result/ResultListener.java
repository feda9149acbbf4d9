/*
 * Relays a flow step's outcome to a ResultScene. bind stores the scene and a step code, which
 * onEvent maps to the scene's next mode.
 */
package brinetec.result;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ResultListener extends Listener {
    public int step;
    public ResultScene owner = (ResultScene) nullElement;

    public final void bind(ResultScene resultScene, int param) {
        this.owner = resultScene;
        this.step = param;
    }

    @Override
    public final void onEvent(Element elem) {
        // Code 0 asks for mode 2 and code 1 for mode 0; other codes do nothing.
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
