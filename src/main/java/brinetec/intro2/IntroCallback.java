/*
 * Reports a flow step's outcome back to its IntroScene. onEvent sets the owner's pendingState,
 * which the scene applies at the start of its next update.
 */
package brinetec.intro2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class IntroCallback extends Listener {

    /**
     * Holds the cast nullElement until setOwner runs, so setOwner must be called before onEvent.
     */
    public IntroScene owner = (IntroScene) nullElement;
    public int step;

    public final void setOwner(IntroScene screen, int type) {
        this.owner = screen;
        this.step = type;
    }

    // step 0 is the success callback, step 1 the failure callback
    @Override
    public final void onEvent(Element element) {
        // The element argument is ignored. Any step other than 0 or 1 changes nothing.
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
