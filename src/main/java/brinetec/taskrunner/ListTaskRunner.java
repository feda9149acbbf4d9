package brinetec.taskrunner;

import brinetec.base.Element;
import brinetec.guide2.QuestReward;
import brinetec.scripts.NpcScript;
import brinetec.view.Listener;
import brinetec.util.InputState;

/**
 * Task runner that executes the events of a script one by one.
 * Uses NpcScript as the context (contains an events list).
 */
public final class ListTaskRunner extends Element {

    /** Script context containing the events list */
    public NpcScript context;
    /** Callback to invoke when all events are complete */
    public Listener callback;

    public ListTaskRunner() {
        super();
        context = (NpcScript) nullElement;
    }

    /**
     * Iterates through the events list:
     * - Skips already-done events
     * - Applies the first undone event with a step listener
     * - When all events are done, notifies the callback
     */
    public void runNext() {
        // Input is turned off on every pass, including the last one that only notifies the
        // callback.
        InputState.deactivate();
        int eventCount = context.events.size();
        int i = 0;
        while (i < eventCount) {
            QuestReward reward = (QuestReward) context.events.get(i);
            if (!reward.done) {
                ListTaskStep stepListener = new ListTaskStep();
                stepListener.owner = this;
                stepListener.step = 0;
                // The scan restarts at index 0 on each pass, so apply must leave the event marked
                // done before its listener fires, or the same event runs again.
                reward.apply(stepListener);
                return;
            }
            i++;
        }
        // An empty events list, or one whose events are all done, reaches the callback at once
        // with the script.
        if (callback != null) {
            callback.onResult(context);
        }
    }
}
