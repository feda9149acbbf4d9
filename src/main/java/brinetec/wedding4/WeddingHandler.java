/*
 * Handles wedding info and attend replies for the open wedding screen, which it looks up by the
 * name WeddingScreen gives itself; if there is no such screen, the reply is dropped. A successful
 * attend reply marks the wedding done, shows any rewards and asks for the wedding info again. A
 * successful info reply sets screen.active and fills the screen's labels, avatars and two lists
 * from lifeSkillState.entry. setTarget must be called before the request is sent, so the reply
 * knows which wedding it concerns and which failure dialog to use.
 */
package brinetec.wedding4;

import brinetec.wedding2.WeddingApi;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.avatar.AvatarLoadTask;
import brinetec.marriage.Dimensions;
import brinetec.marriage.TextHelper;
import brinetec.marriage.Marriage;
import brinetec.marriage.SlotEntry;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.reward.PendingReward;
import brinetec.view.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.DateTime;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/** Handles server responses to wedding info and attendance requests made by the wedding screen. */
public final class WeddingHandler extends Action {
	public int targetIndex;
	public boolean isRetry;

	public WeddingHandler() {
	}

	@Override
	public void onStep(int step) {
	}

	/**
	 * WeddingScreen passes params.isOwn as retry, so for the player's own couple a failed info
	 * reply shows fixed texts instead of the server message.
	 */
	public void setTarget(int target, boolean retry) {
		targetIndex = target;
		isRetry = retry;
	}

	@Override
	public void onResponse(Response res) {
		GameState2 gameState = GameState2.getInstance();
		TextString key = new TextString("Subscreen_Wedding");
		WeddingScreen screen = (WeddingScreen) Scene.findChildOf(gameState.mainSceneLayer, key, true);
		if (screen != null) {
			switch (res.code) {
				case 9815: {
					if (res.status == 0) {
						screen.game.lifeSkillState.markWeddingDone(targetIndex);
						if (screen.game.lifeSkillState.partakeDelta != null) {
							Dimensions dims = screen.game.lifeSkillState.partakeDelta;
							PendingReward claimer = new PendingReward();
							ObjectList rewards = new ObjectList();
							if (dims.height > 0) {
								TextString label = TextTable.get(922077);
								TextString value = TextString.valueOf(dims.height);
								rewards.add(label.replace(screen.game.placeholder0, value));
							}
							if (dims.width > 0) {
								TextString label = TextTable.get(922003);
								TextString value = TextString.valueOf(dims.width);
								rewards.add(label.replace(screen.game.placeholder0, value));
							}
							if (rewards.size() > 0) {
								claimer.show(rewards);
							}
						}
						// The follow-up info request uses retry false and moves screen.nextTick
						// one delay ahead, so WeddingScreen's periodic poll does not send a second
						// request right away: with delayFrames 15 and now 200, the next poll waits
						// until after 215.
						int nowTick = screen.game.calendarEnd.now();

						WeddingHandler handler = new WeddingHandler();
						handler.setTarget(targetIndex, false);
						WeddingApi weddingApi = screen.game.mapNodes.weddingApi;
						WeddingApi.requestWedding(targetIndex, handler);
						screen.nextTick = nowTick + screen.delayFrames;
					} else {
						DialogWindow fDialog = new DialogWindow();
						TextString label = gameState.netRequest.texts.errorTitle;
						fDialog.show(label, res.message, 3, null);
					}
					break;
				}
				case 9816: {
					if (res.status == 0) {
						// active turns on the screen's drawing, polling and home button.
						screen.active = true;
						// The reward slot is chosen by entry.wSize, and its label fills
						// placeholder2 of the heading next to both user names.
						SlotEntry slot = (SlotEntry) screen.game.lifeSkillState.weddingRewards.get(screen.game.lifeSkillState.entry.wSize);
						TextString line = TextHelper.getText(1242699).replace(screen.game.placeholder0, screen.game.lifeSkillState.entry.userName1).replace(screen.game.placeholder1, screen.game.lifeSkillState.entry.userName2)
								.replace(screen.game.placeholder2, slot.label);
						screen.groomLabel.text = line;
						screen.nameLabel.text = screen.game.lifeSkillState.entry.userName1;
						screen.dateLabel.text = screen.game.lifeSkillState.entry.userName2;
						AvatarLoadTask title = screen.game.formationData.loadAvatar(screen.game.lifeSkillState.entry.userAvatar1, screen.game.panelTable.defaultAvatar);
						screen.titleBox.image = title.process();
						AvatarLoadTask subtitle = screen.game.formationData.loadAvatar(screen.game.lifeSkillState.entry.userAvatar2, screen.game.panelTable.defaultAvatar);
						screen.subtitleBox.image = subtitle.process();
						DateTime time1 = Marriage.createRingInfo(screen.game.lifeSkillState.entry.wsTime);
						DateTime time2 = Marriage.createRingInfo(screen.game.lifeSkillState.entry.weTime);
						TextString text1 = time1.format();
						TextString text2 = time2.format();
						TextString range = TextHelper.getText(1242684).append(text1).append("~").append(text2);
						screen.brideLabel.text = range;
						TextString venueText = TextHelper.getText(1242664);
						TextString countText = TextString.valueOf(screen.game.lifeSkillState.entry.wpCount);
						TextString venueValue = venueText.replace(screen.game.placeholder0, countText);
						screen.venueLabel.text = venueValue;
						// Both lists are cleared and refilled on every successful reply; an empty
						// blessings or gifts list gets one placeholder text, so each list holds at
						// least one line.
						screen.pendingEvents.clear();
						if (screen.game.lifeSkillState.entry.blessings.size() == 0) {
							TextString empty = TextHelper.getText(1242683);
							screen.pendingEvents.add(empty);
						} else {
							screen.pendingEvents.addAll(screen.game.lifeSkillState.entry.blessings);
						}
						screen.pendingBlocks.clear();
						if (screen.game.lifeSkillState.entry.gifts.size() == 0) {
							TextString empty = TextHelper.getText(1242682);
							screen.pendingBlocks.add(empty);
						} else {
							screen.pendingBlocks.addAll(screen.game.lifeSkillState.entry.gifts);
						}
					} else {
						// A failed info reply first returns to the previous scene and then shows
						// its dialog.
						screen.game.dialogLayer.restorePreviousScene();
						if (isRetry) {
							TextString fmt = TextHelper.getText(1242688);
							TextString text = TextHelper.getText(1242647);
							DialogWindow fDialog = new DialogWindow();
							fDialog.show(fmt, text, 6, null);
						} else {
							DialogWindow fDialog = new DialogWindow();
							TextString label = gameState.netRequest.texts.errorTitle;
							fDialog.show(label, res.message, 3, null);
						}
					}
					break;
				}
				default:
					break;
			}
		}
	}
}
