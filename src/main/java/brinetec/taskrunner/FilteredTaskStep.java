package brinetec.taskrunner;

import brinetec.base.Element;
import brinetec.view.Listener;

/**
 * Listener callback for FilteredTaskRunner.
 * Triggered after each quest reward completes; advances to the next reward.
 */
public final class FilteredTaskStep extends Listener {

    /** The runner to advance to the next reward */
    public FilteredTaskRunner owner;
    /** Current step identifier */
    public int step;

    @Override
    public void onResult(Element response) {
        switch (step) {
            case 0:
                // runNext may already have applied the next reward before owner is cleared. Each
                // step object serves one advance; owner is null afterwards.
                owner.runNext();
                owner = null;
                // fall through
            default:
                return;
        }
    }
}
