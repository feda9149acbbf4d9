package brinetec.taskrunner;

import brinetec.base.Element;
import brinetec.guide2.Quest;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.InputState;

/**
 * Task runner that executes quest rewards one by one but skips certain reward types
 * based on the quest's reward-given flag.
 * When a reward has already been given, only types 0 and 10 are executed;
 * all other types are skipped.
 */
public final class FilteredTaskRunner extends Element {

    /** Quest context containing the rewards list and rewardGiven flag */
    public Quest context;
    /** Callback to invoke when all rewards are complete */
    public Listener callback;

    public FilteredTaskRunner() {
        super();
        context = (Quest) nullElement;
    }

    /**
     * Iterates through the rewards list:
     * - Skips already-done rewards
     * - If reward was already given, only executes types 0 and 10
     * - Applies the first eligible reward with a step listener
     * - When all rewards are done, notifies the callback
     */
    public void runNext() {
        InputState.deactivate();
        int rewardCount = context.rewards.size();
        for (int i = 0; i < rewardCount; i++) {
            QuestReward reward = (QuestReward) context.rewards.get(i);
            if (!reward.done) {
                // With rewardGiven set, only types 0 and 10 run. Other undone rewards stay undone
                // and the callback still fires. Example: undone types 3, 0, 5, 10 apply 0, then
                // 10, then the callback, leaving 3 and 5 undone.
                if (context.rewardGiven) {
                    switch (reward.type) {
                        case 0:
                        case 10:
                            break;
                        default:
                            // This continue moves to the next list index. The break above only
                            // leaves the switch and falls through to applying the reward.
                            continue; // skip all other types when reward was already given
                    }
                }
                FilteredTaskStep stepListener = new FilteredTaskStep();
                stepListener.owner = this;
                stepListener.step = 0;
                // The scan restarts at index 0, so done must be set before the listener fires.
                reward.apply(stepListener);
                return;
            }
        }
        if (callback != null) {
            callback.onResult(context);
        }
    }
}
