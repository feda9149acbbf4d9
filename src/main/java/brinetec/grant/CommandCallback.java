package brinetec.grant;

import brinetec.base.Element;
import brinetec.view.Listener;

/**
 * Resumes the owning task when a reward popup completes.
 */
public final class CommandCallback extends Listener {

    /**
     * Task that shows the next reward.
     */
    public CommandTask owner;
    /**
     * Action to take on completion; only 0 is handled.
     */
    public int step;

    @Override
    public final void onComplete(Element message) {
        switch (step) {
            case 0:
                // Resumes the task, which shows the next reward or notifies its listener.
                owner.execute();
                // Released after resuming, since each popup gets its own callback.
                owner = null;
                break;
            default:
                break;
        }
    }
}
