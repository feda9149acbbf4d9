/*
 * Quest reward that shows nothing: apply marks it done and at once reports completion to a
 * non-null handler with a null result.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class CallbackTrigger extends QuestReward
{

    public CallbackTrigger()
    {
        type = 15;
    }

    @Override
    public final TextString toText() {
        return null;
    }

    @Override
    public final void apply(Listener handler) {
        done = true;
        if (handler != null)
        {
            handler.onFinished(null);
        }
    }
}
