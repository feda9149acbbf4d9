/*
 * Gives the player a yellow key when executed, raising that key's count by one in the message box
 * and showing a fixed popup message. It keeps no state of its own, so save returns an empty node
 * and load ignores its input. Enabled state is the inherited cooldown, 0 when enabled and 1 when
 * disabled.
 */
package brinetec.action2;

import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.data.DataNode;

public final class GiveYellowKeyAction extends BaseSkill {

	/**
	 * 构造函数
	 */
	public GiveYellowKeyAction() {
		skillId = 6;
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
		// Uses <= so a cooldown below zero also counts as enabled, while the 1 set by
		// setEnabled(false) does not.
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
		// item 604: yellow key
		GameState2.getInstance().jowerState.messageBox.addCount(604, 1);
		TextString str = new TextString("获得一把黄色的钥匙。");
		new CardPopup().showVariant(str, 6, 1, null);
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.BaseSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		return true;
	}

}
