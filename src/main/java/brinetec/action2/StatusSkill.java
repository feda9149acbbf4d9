/*
 * Represents an active (non-passive) tile action that saves nothing. Its availability is a 0/1
 * cooldown, and casting is gated by the requirement tier. Executing it looks up the reward
 * configuration for the current map and this skill id and queues a box effect built from it.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.QianxiBoxEffect;
import brinetec.fight2.FightStep;
import brinetec.config.GameState2;
import brinetec.map.GridConfig;

public final class StatusSkill extends BaseSkill
{
    public StatusSkill()
    {
        skillId = 27;
    }

    @Override
    public final DataNode save()
    {
        return new DataNode();
    }
    @Override
    public final void load(DataNode data)
    {
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
        // isEnabled reads this back as cooldown <= 0.
        if (enabled) {
            this.cooldown = 0;
        } else {
            this.cooldown = 1;
        }
    }
    @Override
    public final boolean isEnabled()
    {
        return this.cooldown <= 0;
    }
    @Override
    public final boolean canCast()
    {
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        GameState2 gs = GameState2.getInstance();
        // The lookup key pairs this skill's map id with its own skill id.
        GridConfig config = gs.jowerState.findReward(this.data.mapLayout.mapId, this.skillId);

        FightStep step = new FightStep();
        step.stage = 32;
        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.init(step, config);

        sendEffect(effect);
    }
    @Override
    public final boolean isPassive()
    {
        return false;
    }
}
