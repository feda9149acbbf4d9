package brinetec.wedding4;

import brinetec.api.MarriageApi;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.icon.IconRef;
import brinetec.marriage.MarriageReward;
import brinetec.marriage.MarriageText;
import brinetec.marriage.MarriageTime;
import brinetec.marriage.SlotEntry;
import brinetec.battle5.Response;
import brinetec.net.ResponseHandler;
import brinetec.reward.PendingReward;
import brinetec.scene.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.DateTime;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/** Handles server responses to wedding info and attendance requests made by the wedding screen. */
public final class WeddingHandler extends ResponseHandler {
	/**
	 * Wedding id the reply refers to. For info requests made by the screen, isRetry carries
	 * params.isOwn.
	 */
	public int targetIndex;
	public boolean isRetry;

	public WeddingHandler() {
	}

	@Override
	public void onStep(int step) {
	}

	public void setTarget(int target, boolean retry) {
		targetIndex = target;
		isRetry = retry;
	}

	@Override
	public void onResponse(Response res) {
		GameState2 gameState = GameState2.getInstance();
		TextString key = new TextString("Subscreen_Wedding");
		// The screen is looked up by its name; if it has been closed, the reply is dropped.
		WeddingScreen screen = (WeddingScreen) Scene.findChildOf(gameState.mainSceneLayer, key, true);
		if (screen != null) {
			switch (res.code) {
				// Attend reply: the wedding is marked attended, and positive favor and gold are
				// listed in a reward popup. Nothing is shown when both are zero.
				case 9815: {
					if (res.result == 0) {
						screen.game.lifeSkillState.markAttended(targetIndex);
						if (screen.game.lifeSkillState.lastReward != null) {
							MarriageReward dims = screen.game.lifeSkillState.lastReward;
							PendingReward claimer = new PendingReward();
							ObjectList rewards = new ObjectList();
							if (dims.favor > 0) {
								TextString label = TextTable.get(922077);
								TextString value = TextString.valueOf(dims.favor);
								rewards.add(label.replace(screen.game.placeholder0, value));
							}
							if (dims.gold > 0) {
								TextString label = TextTable.get(922003);
								TextString value = TextString.valueOf(dims.gold);
								rewards.add(label.replace(screen.game.placeholder0, value));
							}
							if (rewards.size() > 0) {
								claimer.show(rewards);
							}
						}
						// Info is refreshed at once, and the screen's nextTick is pushed forward
						// so its own poll does not repeat the request right away.
						int nowTick = screen.game.calendarEnd.now();

						WeddingHandler handler = new WeddingHandler();
						handler.setTarget(targetIndex, false);
						MarriageApi weddingApi = screen.game.services.marriageApi;
						MarriageApi.requestInfo(targetIndex, handler);
						screen.nextTick = nowTick + screen.delayFrames;
					} else {
						DialogWindow fDialog = new DialogWindow();
						TextString label = gameState.netRequest.texts.errorTitle;
						fDialog.show(label, res.message, 3, null);
					}
					break;
				}
				case 9816: {
					if (res.result == 0) {
						// Info reply: active makes the screen visible and starts its polling.
						screen.active = true;
						SlotEntry slot = (SlotEntry) screen.game.lifeSkillState.slotTable.get(screen.game.lifeSkillState.coupleInfo.slotId);
						// placeholder0, 1 and 2 take the host name, partner name and slot name.
						TextString line = MarriageText.get(1242699).replace(screen.game.placeholder0, screen.game.lifeSkillState.coupleInfo.hostName).replace(screen.game.placeholder1, screen.game.lifeSkillState.coupleInfo.partnerName)
								.replace(screen.game.placeholder2, slot.name);
						screen.groomLabel.content = line;
						screen.nameLabel.content = screen.game.lifeSkillState.coupleInfo.hostName;
						screen.dateLabel.content = screen.game.lifeSkillState.coupleInfo.partnerName;
						IconRef title = screen.game.iconCache.get(screen.game.lifeSkillState.coupleInfo.hostIcon, screen.game.panelTable.atlas);
						screen.titleBox.content = title.getImage();
						IconRef subtitle = screen.game.iconCache.get(screen.game.lifeSkillState.coupleInfo.partnerIcon, screen.game.panelTable.atlas);
						screen.subtitleBox.content = subtitle.getImage();
						DateTime time1 = MarriageTime.toDateTime(screen.game.lifeSkillState.coupleInfo.startTime);
						DateTime time2 = MarriageTime.toDateTime(screen.game.lifeSkillState.coupleInfo.endTime);
						TextString text1 = time1.format();
						TextString text2 = time2.format();
						// Reads as the MarriageText prefix, then start~end.
						TextString range = MarriageText.get(1242684).append(text1).append("~").append(text2);
						screen.brideLabel.content = range;
						TextString venueText = MarriageText.get(1242664);
						TextString countText = TextString.valueOf(screen.game.lifeSkillState.coupleInfo.guestCount);
						TextString venueValue = venueText.replace(screen.game.placeholder0, countText);
						screen.venueLabel.content = venueValue;
						// The lists are refilled in place because the scroll areas hold them. An
						// empty result becomes one fallback text line, so neither list is left
						// empty.
						screen.pendingEvents.clear();
						if (screen.game.lifeSkillState.coupleInfo.blessings.size() == 0) {
							TextString empty = MarriageText.get(1242683);
							screen.pendingEvents.add(empty);
						} else {
							screen.pendingEvents.addAll(screen.game.lifeSkillState.coupleInfo.blessings);
						}
						screen.pendingBlocks.clear();
						if (screen.game.lifeSkillState.coupleInfo.gifts.size() == 0) {
							TextString empty = MarriageText.get(1242682);
							screen.pendingBlocks.add(empty);
						} else {
							screen.pendingBlocks.addAll(screen.game.lifeSkillState.coupleInfo.gifts);
						}
					} else {
						// On failure the top dialog closes, and isRetry chooses a fixed message
						// over the server's.
						screen.game.dialogLayer.closeTop();
						if (isRetry) {
							TextString fmt = MarriageText.get(1242688);
							TextString text = MarriageText.get(1242647);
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
