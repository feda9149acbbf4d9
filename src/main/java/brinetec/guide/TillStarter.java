package brinetec.guide;

import brinetec.util.TextString;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;

public final class TillStarter extends QuestReward {
    public int level;
    public int slot;

    public TillStarter() {
        type = 15;
    }

    @Override
    public final void apply(Listener target) {
        done = true;
        handler = target;
        TargetMarkEffect effect = new TargetMarkEffect();
        // Here level goes to tileX and slot to tileY, the reverse of the pairing in
        // HarvestStarter.
        effect.tileX = level;
        effect.tileY = slot;
        effect.callback = target;
        effect.game.guideLayer.add(effect, null);
    }

    @Override
    public final TextString toText() {
        return null;
    }
}
