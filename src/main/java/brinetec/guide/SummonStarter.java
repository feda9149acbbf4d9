package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class SummonStarter extends QuestReward
{

    public SummonStarter()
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
        SummonEffect anim = new SummonEffect();
        anim.callback = handler;
        anim.game.subLayer.addView(anim, null);
        anim.summonIndex = anim.game.playerData.attributes.get(7);
    }
}
