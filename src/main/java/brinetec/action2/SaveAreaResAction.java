/*
 * When executed, sends a QianxiBossEffect initialised with a FightStep at stage 13 and the
 * argument 1. It persists areaId and resId as ints under the keys areaID and resID, but not the
 * enabled flag. setEnabled stores MathUtil.toFlag(enable) in enabled, and isEnabled and isPassive
 * both return the negation of that field.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.effect.QianxiBossEffect;
import brinetec.fight2.FightStep;

public final class SaveAreaResAction extends BaseSkill {
	
	/**
	 * Set only through setEnabled; save does not write it and load leaves it untouched.
	 */
	public boolean enabled; // type: boolean
    public int areaId; // field: int areaID
    public int resId; // field: int resID

	/**
	 * 构造函数
	 */
	public SaveAreaResAction() {
		skillId = 10;
	}
	
	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#save()
	 */
	@Override
	public final DataNode save() {
		TextString key = new TextString();
        DataNode node = new DataNode();
        key.setValue("areaID");
        // Written under the same key names that load reads back, in the same order.
        node.putInt(key, areaId);
        key.setValue("resID");
        node.putInt(key, resId);
        return node;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#load(DataNode)
	 */
	@Override
	public final void load(DataNode node) {
		TextString key = new TextString("areaID");
        areaId = node.getInt(key);
        key.setValue("resID");
        resId = node.getInt(key);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enable) {
		// Whatever toFlag returns is what isEnabled and isPassive later negate.
		enabled = MathUtil.toFlag(enable);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		return !enabled;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#canCast()
	 */
	@Override
	public final boolean canCast() {
		return checkRequirement(level);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#execute()
	 */
	@Override
	public final void execute() {
		FightStep fight = new FightStep();
		fight.stage = 0xd;
		QianxiBossEffect boss = new QianxiBossEffect();
		boss.init(fight, 1);
		sendEffect(boss);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		// Same expression as isEnabled, so the two always agree.
		return !enabled;
	}

}
