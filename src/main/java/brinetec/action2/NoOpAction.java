package brinetec.action2;

import brinetec.data.DataNode;

/**
 * Skill 0 does nothing. It is never enabled, ignores setEnabled, and stores no state.
 */
public final class NoOpAction extends BaseSkill {

	/**
	 * 构造函数
	 */
	public NoOpAction() {
		skillId = 0;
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
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#canCast()
	 */
	@Override
	public final boolean canCast() {
		// Only the level requirement decides casting, independent of isEnabled.
		return checkRequirement(level);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#execute()
	 */
	@Override
	public final void execute() {
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		return false;
	}

}
