package brinetec.action2;

import brinetec.config.GameState2;
import brinetec.data.DataNode;

/**
 * Skill 1 is always enabled, ignores setEnabled, and stores no state. execute moves down one
 * floor.
 */
public final class ReturnToTownAction extends BaseSkill {

	/**
	 * 构造函数
	 */
	public ReturnToTownAction() {
		skillId = 1;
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
		return true;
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
		// go back one floor when not on the first one
		if (data.mapLayout.mapId > 0) {
			// The target floor and the downward direction are set before the dialog is opened. On
			// floor 0 nothing happens.
			GameState2 gameState = GameState2.getInstance();
			gameState.jowerState.mapIndex = data.mapLayout.mapId - 1;
			gameState.jowerState.movingUp = false;
			gameState.dialogLayer.createScene(0x14, 1, false);
		}
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		return false;
	}

}
