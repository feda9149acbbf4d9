/*
 * Reacts to replies for the three bainian calls by reading their code field. A positive code shows
 * the server message in a popup, zero runs the success path, and a negative code does nothing.
 * Success on 10401 queues a hongbao event on the main scene layer. Success on 10400 rebuilds the
 * player list inside the owning scene and moves the scene to state 1. Success on 10402 shows a
 * dialog summing up the reward changes. The 10401 path never reads scene, so it works with a
 * handler whose scene is null.
 */
package brinetec.bainianui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.hongbao.HongbaoEvent;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Scene;
import brinetec.view.View2;

// 百年页请求 10400/10401/10402 的响应处理
public final class BaiNianResponseHandler extends Action {
	// fields
	public BaiNianScene scene;  // 响应所属的 BaiNianScene

	public BaiNianResponseHandler() {
		// scene starts as the shared null element and must be assigned before a 10400 or 10402
		// reply arrives.
		this.scene = (BaiNianScene) nullElement;
	}

	// 按响应类型分发处理
	@Override
	public final void onResponse(Response response) {
		switch(response.code) {
			case 10401:  // baiNian 响应
				ScreenModelC claimModel = (ScreenModelC)response;
				TextString key = new TextString("code");
				int code;
				// code is assigned inside the test so the following branch can check for exactly
				// 0.
				if((code = claimModel.controller.getInt(key)) > 0) {
					key.setValue("message");
					TextString message = claimModel.controller.getString(key);
					(new CardPopup()).showVariant(message, 6, 1, null);
				} else if(code == 0) {
					HongbaoEvent event = new HongbaoEvent();
					GameState2 gameState = GameState2.getInstance();
					TextString hongbao = new TextString("hongbao");
					// The event carries the tile layer's "hongbao" description with started set to
					// false. The main scene layer receives it through its event queue.
					event.scene = gameState.tileLayer.getDesc(hongbao, null);
					event.started = false;
					View2.queueEvent(GameState2.getInstance().mainSceneLayer, event);
				}
				break;
			case 10400:  // getBNInfo 响应
				ScreenModelC infoModel = (ScreenModelC)response;
				TextString infoKey = new TextString("code");
				if((code = infoModel.controller.getInt(infoKey)) > 0) {
					infoKey.setValue("message");
					TextString message = infoModel.controller.getString(infoKey);
					(new CardPopup()).showVariant(message, 6, 1, null);
					// A failed info load also fades the scene out, since there is no list to show.
					this.scene.openDialog();
				} else if(code == 0) {
					// 用 beUers 列表重建玩家列表
					BaiNianScene target = this.scene;
					ObjectList users = target.Game.residenceState.beUserList;
					// Any earlier list is detached first, so repeated info replies do not stack
					// scroll areas.
					if (target.dialog != null) {
						Scene.removeChildDefault(target, target.dialog, null);
						target.dialog = null;
					}

					// A BaiNianTask at step 0 becomes the tap listener, so tapping a card sends a
					// baiNian request for that player.
					BaiNianTask task = new BaiNianTask();
					task.scene = target;
					task.step = 0;
					BaiNianHongbaoScreen hongbaoScreen = new BaiNianHongbaoScreen();
					hongbaoScreen.panel = hongbaoScreen.Game.createContainer();
					hongbaoScreen.panel.loadForm(164, -1);
					// One template card built from form 164 is passed to the scroll area along
					// with the user list.
					hongbaoScreen.setup(hongbaoScreen.panel.getLayout(164), task);
					target.dialog = new ElasticScrollArea();
					Scene.addChildDefault(target, target.dialog, null);

					ElasticScrollArea.init(target.dialog, false, users, hongbaoScreen, null);
					// The list fills the rectangle of control 79 that loadScene captured, so
					// loadScene must have run first.
					ElasticScrollArea.setBounds(target.dialog, target.bounds.x, target.bounds.y, target.bounds.width, target.bounds.height);
					target.dialog.spacing = 2;
					target.dialog.scrollPosition = 0;
					// Moving to state 1 lets the scene's next update refresh its counters and
					// start handling buttons.
					this.scene.nextState = 1;
				}
				break;
			case 10402:  // getHBReward 响应
				ScreenModelC rewardModel = (ScreenModelC)response;
				TextString rewardKey = new TextString("code");
				if((code = rewardModel.controller.getInt(rewardKey)) > 0) {
					rewardKey.setValue("message");
					TextString message = rewardModel.controller.getString(rewardKey);
					(new CardPopup()).showVariant(message, 6, 1, null);
				} else if(code == 0) {
					// 拼接各项变化，以 "|" 分隔
					TextString summary = new TextString();
					// Each delta that is present adds its own text, with the amount in place of
					// placeholder0, joined by "|". For example, FBMoneyDelta 5 and moneyDelta 100
					// give text 922083 with 5, then "|", then text 922068 with 100. A missing
					// delta is skipped along with its separator.
					rewardKey.setValue("user");
					if(rewardModel.controller.has(rewardKey)) {
						DataNode user = rewardModel.controller.getNode(rewardKey);
						if(user != null) {
							rewardKey.setValue("FBMoneyDelta");
							if(user.has(rewardKey)) {
								// The separator is added only once something has been appended, so
								// the summary never starts with "|".
								if(summary.length() > 0) {
									summary = summary.appendString("|");
								}

								TextString amount = TextString.ofInt(user.getInt(rewardKey));
								summary = summary.append2(TextTable.getTextByIndex(922083).replaceAll(scene.Game.placeholder0, amount));
							}

							rewardKey.setValue("moneyDelta");
							if(user.has(rewardKey)) {
								if(summary.length() > 0) {
									summary = summary.appendString("|");
								}

								TextString amount = TextString.ofInt(user.getInt(rewardKey));
								summary = summary.append2(TextTable.getTextByIndex(922068).replaceAll(scene.Game.placeholder0, amount));
							}

							rewardKey.setValue("reputationDelta");
							if(user.has(rewardKey)) {
								if(summary.length() > 0) {
									summary = summary.appendString("|");
								}

								TextString amount = TextString.ofInt(user.getInt(rewardKey));
								summary = summary.append2(TextTable.getTextByIndex(922077).replaceAll(scene.Game.placeholder0, amount));
							}

							rewardKey.setValue("YueLiDelta");
							if(user.has(rewardKey)) {
								if(summary.length() > 0) {
									summary = summary.appendString("|");
								}

								TextString amount = TextString.ofInt(user.getInt(rewardKey));
								summary = summary.append2(TextTable.getTextByIndex(922003).replaceAll(scene.Game.placeholder0, amount));
							}

							rewardKey.setValue("goodsNumDelta");
							if(user.has(rewardKey)) {
								if(summary.length() > 0) {
									summary = summary.appendString("|");
								}

								TextString amount = TextString.ofInt(user.getInt(rewardKey));
								summary = summary.append2(TextTable.getTextByIndex(922010).replaceAll(scene.Game.placeholder0, amount));
							}
						}
					}
					// If there is no user node, the dialog still opens, with an empty summary.
					TextString title = scene.Game.netRequest.commonTexts.tipTitle;
					(new DialogWindow()).show(title, summary, 6, null);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onStep(int pStep) {

	}
}
