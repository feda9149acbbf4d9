package brinetec.tasks;

import brinetec.guide2.QuestReward;
import brinetec.util.TextString;
import brinetec.view.Listener;

/**
 * Guide step 60140 of an NPC script's step list. It adds no effect of its own: it marks itself done
 * and hands on to the next step at once, so the list runner goes on.
 */
public class ExtraStepTask extends QuestReward
{

    public ExtraStepTask()
    {
        type = 15;
    }

    @Override
    public final TextString toText()
    {
        return null;
    }

    @Override
    public final void apply(Listener handler)
    {
        done = true;
        this.handler = handler;
        if (handler != null)
        {
            handler.onFinished(null);
        }
    }
}
