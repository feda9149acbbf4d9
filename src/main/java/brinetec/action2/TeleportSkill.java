/*
 * Represents a passive tile action that stores a target grid position and, when executed, queues a
 * teleport box effect aimed at that position followed by a count-up ticker. Enabled state is not
 * stored: setEnabled does nothing, isEnabled reports the requirement tier, and canCast returns
 * true regardless of either.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.BoxEffect;
import brinetec.effect.CountUpTicker;
import brinetec.fight2.FightStep;
import brinetec.fight2.LevelScreen;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.view.Scene;

public final class TeleportSkill extends BaseSkill
{
    public int gridX;
    public int gridY;

    public TeleportSkill()
    {
        skillId = 15;
    }

    @Override
    public final DataNode save()
    {
        TextString key = new TextString();
        DataNode node = new DataNode();
        // load reads back the same keys, so the target position survives a save/load round trip.
        key.setValue("sendToGridX");
        node.putInt(key, this.gridX);
        key.setValue("sendToGridY");
        node.putInt(key, this.gridY);
        return node;
    }
    @Override
    public final void load(DataNode data)
    {
        TextString key = new TextString("sendToGridX");
        this.gridX = data.getInt(key);
        key.setValue("sendToGridY");
        this.gridY = data.getInt(key);
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
    }
    @Override
    public final boolean isEnabled()
    {
        // Tier 0 reports enabled, tier 1 does not, and tiers 2 and 3 report enabled only while
        // count 609 is zero or less.
        return checkRequirement(this.level);
    }
    @Override
    public final boolean canCast()
    {
        return true;
    }
    @Override
    public final void execute()
    {
        FightStep step = new FightStep();
        step.stage = 44;

        BoxEffect effect = new BoxEffect();
        int targetX = this.gridX;
        int targetY = this.gridY;

        GameState2 gs = GameState2.getInstance();
        // This is the same level screen that sendEffect looks up, so the effect's assets and the
        // queue it joins belong to one screen.
        LevelScreen stage = (LevelScreen)Scene.lookup(gs.dialogLayer, gs.cfgSlotJ, false);

        // The fight step is set as the listener, so it is notified through the effect rather than
        // run directly.
        effect.assets = stage;
        effect.listener = step;
        effect.targetY = targetY;
        effect.targetX = targetX;

        TextString spriteName = new TextString("tmeffect_chuansong");
        effect.sprite = gs.tileLayer.getDesc(spriteName, null);

        // The box effect is queued before the ticker, so it comes first in the level screen's
        // event order.
        sendEffect(effect);

        CountUpTicker ticker = new CountUpTicker();
        // The ticker starts at 255 with 0 as its second argument and is queued as a separate
        // event.
        ticker.init(255, 0);
        sendEffect(ticker);
    }
    @Override
    public final boolean isPassive()
    {
        return true;
    }
}
