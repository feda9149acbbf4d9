package brinetec.taskrunner;

import brinetec.base.Element;
import brinetec.view.Listener;

/**
 * Listener callback for ListTaskRunner.
 * Triggered after each event completes; advances to the next event.
 */
public final class ListTaskStep extends Listener {

    /** The runner to advance to the next event */
    public ListTaskRunner owner;
    /** Current step identifier */
    public int step;

    @Override
    public void onResult(Element response) {
        switch (step) {
            case 0:
                // runNext may already have applied the next event before owner is cleared. Each
                // step object serves one advance; owner is null afterwards.
                owner.runNext();
                owner = null;
                // fall through
            default:
                return;
        }
    }
}
