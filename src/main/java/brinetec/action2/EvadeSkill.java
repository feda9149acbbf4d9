/*
 * Represents a passive tile action with no saved state, whose availability is a 0/1 cooldown set
 * through setEnabled. Executing it fetches the reward configuration keyed by the current map id
 * and this skill id, wraps it in a box effect, and queues it on the level screen.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.QianxiBoxEffect;
import brinetec.fight2.FightStep;
import brinetec.config.GameState2;
import brinetec.map.GridConfig;

public final class EvadeSkill extends BaseSkill
{
    public EvadeSkill()
    {
        skillId = 4;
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
        // Disabling sets cooldown to 1, which makes isEnabled false until it is cleared again.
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
        // When the requirement tier fails, casting is still allowed if the cooldown is not
        // positive.
        if (!checkRequirement(this.level)) {
            return isEnabled();
        }
        return true;
    }
    @Override
    public final void execute()
    {
        GameState2 gs = GameState2.getInstance();
        GridConfig config = gs.jowerState.findReward(this.data.mapLayout.mapId, this.skillId);

        FightStep step = new FightStep();
        step.stage = 27;
        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.init(step, config);

        sendEffect(effect);
    }
    @Override
    public final boolean isPassive()
    {
        return true;
    }
}
