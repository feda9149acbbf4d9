/*
 * Represents a passive tile action with no saved fields whose execution queues a boss-style effect
 * with argument 0. isEnabled returns the inverse of the stored flag, and casting depends only on
 * the requirement tier.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.QianxiBossEffect;
import brinetec.fight2.FightStep;
import brinetec.util.MathUtil;

public final class MarkSkill extends BaseSkill
{
    public boolean enabled;

    public MarkSkill()
    {
        skillId = 9;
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
        // The flag holds MathUtil.toFlag of the argument, and isEnabled reports its inverse.
        this.enabled = MathUtil.toFlag(enabled);
    }
    @Override
    public final boolean isEnabled()
    {
        return !this.enabled;
    }
    @Override
    public final boolean canCast()
    {
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        FightStep step = new FightStep();
        step.stage = 6;

        QianxiBossEffect effect = new QianxiBossEffect();
        effect.init(step, 0);

        sendEffect(effect);
    }
    @Override
    public final boolean isPassive()
    {
        return true;
    }
}
