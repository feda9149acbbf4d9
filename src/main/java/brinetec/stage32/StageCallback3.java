/*
 * Listener bound to a Stage3 and an index. onEvent ignores its argument and requests state 2 on
 * the owner for index 0, state 0 for index 1, and nothing for other values.
 */
package brinetec.stage32;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class StageCallback3 extends Listener {
    public int index;
    public Stage3 owner;

    public StageCallback3() {
        owner = (Stage3) nullElement;
    }

    public final void bind(Stage3 stage, int idx) {
        owner = stage;
        index = idx;
    }

    @Override
    public final void onEvent(Element element) {
        switch (index) {
            case 0:
                this.owner.nextState = 2;
                break;
            case 1:
                this.owner.nextState = 0;
                break;
        }
    }
}
