/*
 * Listener that, once bound, passes a fire on to the step's onFailure listener if there is one; it
 * leaves the step's state as it is.
 */
package brinetec.bpaccount;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;

/* compiled from: brinetec */
public final class StepDoneCallback extends Listener {
    public BpAccountStep step = ((BpAccountStep) nullElement);
    public int phase;
    public GameState2 context = ((GameState2) nullElement);

    /**
     * Sets phase 5, the only phase fire acts on; an unbound callback has phase 0 and ignores fire.
     */
    public final void bind(BpAccountStep step) {
        this.step = step;
        this.phase = 5;
        this.context = GameState2.getInstance();
    }

    @Override
    public final void fire(Element element) {
        switch (this.phase) {
            case 5:
                if (this.step.onFailure != null) {
                    this.step.onFailure.fire(null);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
