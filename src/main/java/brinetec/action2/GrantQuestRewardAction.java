/*
 * When executed, looks up a GridConfig through jowerState.findReward using the current map id and
 * this action's skillId, wraps it in a QianxiBoxEffect with a FightStep at stage 18, and sends
 * that effect. No state is saved or loaded. Enabled state is the inherited cooldown, 0 when
 * enabled and 1 when disabled.
 */
package brinetec.action2;

import brinetec.config.GameState2;
import brinetec.effect.QianxiBoxEffect;
import brinetec.fight2.FightStep;
import brinetec.map.GridConfig;
import brinetec.data.DataNode;

public final class GrantQuestRewardAction extends BaseSkill {

	/**
	 * 构造函数
	 */
	public GrantQuestRewardAction() {
		skillId = 16;
	}
	
	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#save()
	 */
	@Override
	public final DataNode save() {
		return new DataNode();
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#load(DataNode)
	 */
	@Override
	public final void load(DataNode node) {
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enable) {
		if(enable)
		    cooldown=0;
		else
		    cooldown=1;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		// Uses <= so a negative cooldown also counts as enabled; 1 does not.
		return cooldown <= 0;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#canCast()
	 */
	@Override
	public final boolean canCast() {
		// Depends only on the level requirement, not on isEnabled.
		return checkRequirement(level);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#execute()
	 */
	@Override
	public final void execute() {
		// skillId 16, set in the constructor, is the lookup key, so changing it changes which grid
		// is found.
		GridConfig grid = GameState2.getInstance().jowerState.findReward(data.mapLayout.mapId, skillId);
		FightStep fightStep = new FightStep();
		fightStep.stage = 18;
		QianxiBoxEffect effect = new QianxiBoxEffect();
		effect.init(fightStep, grid);
		sendEffect(effect);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		return true;
	}

}
