/*
 * Represents a requirement-gated tile action that stores an area id and a resource id and, when
 * executed, queues a boss-style effect on the current level screen. isEnabled and isPassive both
 * return the inverse of the same stored flag, so their answers always agree.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.QianxiBossEffect;
import brinetec.fight2.FightStep;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class AreaSkill extends BaseSkill
{
    public boolean enabled;
    public int areaId;
    public int resId;

    public AreaSkill()
    {
        skillId = 11;
    }

    @Override
    public final DataNode save()
    {
        TextString key = new TextString();
        DataNode node = new DataNode();
        // load reads back these same two key names, so a save/load round trip restores both ids.
        key.setValue("areaID");
        node.putInt(key, this.areaId);
        key.setValue("resID");
        node.putInt(key, this.resId);
        return node;
    }
    @Override
    public final void load(DataNode data)
    {
        TextString key = new TextString("areaID");
        this.areaId = data.getInt(key);
        key.setValue("resID");
        this.resId = data.getInt(key);
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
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
        // Casting depends only on the requirement tier in level; the stored flag plays no part
        // here.
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        FightStep step = new FightStep();
        step.stage = 14;

        QianxiBossEffect bossEffect = new QianxiBossEffect();
        // The effect takes the fixed argument 2 and the step stage, not the stored area or
        // resource id.
        bossEffect.init(step, 2);

        sendEffect(bossEffect);
    }
    @Override
    public final boolean isPassive()
    {
        return !this.enabled;
    }
}
