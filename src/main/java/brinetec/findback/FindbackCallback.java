/*
 * Reports a flow step's outcome back to its FindbackScene. onEvent writes the owner's
 * pendingState, and the scene's next update copies that into currentState and runs the matching
 * entry actions.
 */
package brinetec.findback;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class FindbackCallback extends Listener {

    /**
     * Holds the cast nullElement until setOwner runs, so setOwner must be called before onEvent.
     */
    public FindbackScene owner = (FindbackScene) nullElement;
    public int step;

    public final void setOwner(FindbackScene screen, int type) {
        this.owner = screen;
        this.step = type;
    }

    // step 0 is the success callback, step 1 the failure callback
    @Override
    public final void onEvent(Element element) {
        // The element argument is ignored. Any step value other than 0 or 1 leaves the owner
        // unchanged.
        switch (step) {
            case 0:
                this.owner.pendingState = 2;
                break;
            case 1:
                this.owner.pendingState = 0;
                break;
        }
    }
}
