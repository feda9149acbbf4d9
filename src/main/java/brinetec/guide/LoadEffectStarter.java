/*
 * Quest reward whose apply marks itself done, keeps the handler, and adds an ObjectTravelTask to
 * the task's client sub layer with that handler as callback.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class LoadEffectStarter extends QuestReward
{

    public LoadEffectStarter()
    {
        type = 15;
    }

    @Override
    public final TextString toText()
    {
        return null;
    }

    @Override
    public final void apply(Listener handler) {
        done = true;
        this.handler = handler;
        ObjectTravelTask anim = new ObjectTravelTask();
        anim.callback = handler;
        anim.client.subLayer.addView(anim, null);
        // savedStat is assigned only after the task is already on the layer.
        anim.savedStat = anim.client.playerData.attributes.get(7);
    }
}
