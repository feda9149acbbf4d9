/*
 * Handles the reply to an attend request sent from a WeddingOptions row. A 9815 reply with
 * non-zero status shows the server message in an error dialog. Status 0 marks the wedding done and
 * lists any rewards from partakeDelta in a reward popup. setup must be set before the reply
 * arrives, since both branches read setup.game.
 */
package brinetec.wedding4;

import brinetec.config.TextTable;
import brinetec.marriage.Dimensions;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.reward.PendingReward;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/** Handles the server response to attending a wedding chosen from the wedding list. */
public final class WeddingCancelHandler extends Action {
	public WeddingCancelHandler() {
	}

	public int targetIndex;
	public WeddingSetup setup = (WeddingSetup) WeddingCancelHandler.nullElement;

	@Override
	public void onStep(int step) {
	}

	@Override
	public void onResponse(Response res) {
		switch (res.code) {
			case 9815: {
				if (res.status != 0) {
					DialogWindow fDialog = new DialogWindow();
					TextString label = setup.game.netRequest.texts.errorTitle;
					fDialog.show(label, res.message, 3, null);
				} else {
					setup.game.lifeSkillState.markWeddingDone(targetIndex);
					if (setup.game.lifeSkillState.partakeDelta != null) {
						Dimensions dims = setup.game.lifeSkillState.partakeDelta;
						PendingReward claimer = new PendingReward();
						ObjectList rewards = new ObjectList();
						// height and width each add one line only when positive: with height 3 and
						// width 0 one line is shown, and with both zero no popup opens.
						if (dims.height > 0) {
							TextString label = TextTable.get(922077);
							TextString value = TextString.valueOf(dims.height);
							rewards.add(label.replace(setup.game.placeholder0, value));
						}
						if (dims.width > 0) {
							TextString label = TextTable.get(922003);
							TextString value = TextString.valueOf(dims.width);
							rewards.add(label.replace(setup.game.placeholder0, value));
						}
						if (rewards.size() > 0) {
							claimer.show(rewards);
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
