/*
 * Quest reward whose apply marks itself done, keeps the handler, and adds an AimedShotEffect to
 * the game's sub layer with that handler as its callback.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class AimedShotStarter extends QuestReward
{
    public int targetIndex;

    public AimedShotStarter()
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
        this.handler = handler;
        AimedShotEffect anim = new AimedShotEffect();
        // Copied before addView, so step 0 can read it.
        anim.targetIndex = targetIndex;
        anim.callback = handler;
        anim.game.subLayer.addView(anim, null);
    }
}
