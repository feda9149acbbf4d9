package brinetec.taskrunner;

import brinetec.base.Element;
import brinetec.guide2.QuestReward;
import brinetec.quest.QuestEntry;
import brinetec.view.Listener;
import brinetec.util.InputState;

/**
 * Task runner that executes quest rewards one by one sequentially.
 * Each reward must complete before the next one starts.
 */
public final class SequentialTaskRunner extends Element {

    /** Quest context containing the rewards list */
    public QuestEntry context;
    /** Callback to invoke when all rewards are complete */
    public Listener callback;

    public SequentialTaskRunner() {
        super();
        context = (QuestEntry) nullElement;
    }

    /**
     * Iterates through the rewards list:
     * - Skips already-done rewards
     * - Applies the first undone reward with a step listener
     * - When all rewards are done, notifies the callback
     */
    public void runNext() {
        // Input is turned off on every pass, including the last one that only notifies the
        // callback.
        InputState.deactivate();
        int rewardCount = context.rewards.size();
        int i = 0;
        while (i < rewardCount) {
            QuestReward reward = (QuestReward) context.rewards.get(i);
            if (!reward.done) {
                SequentialTaskStep stepListener = new SequentialTaskStep();
                stepListener.owner = this;
                stepListener.step = 0;
                // The scan restarts at index 0 on each pass, so apply must leave the reward marked
                // done before its listener fires, or the same reward runs again.
                reward.apply(stepListener);
                return;
            }
            i++;
        }
        // An empty list, or one whose rewards are all done, reaches the callback at once with the
        // context.
        if (callback != null) {
            callback.onResult(context);
        }
    }
}
