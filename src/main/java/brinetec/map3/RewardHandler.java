/*
 * Turns a response with code 1118 into rewards, treasure state and experience for the map scene.
 * Each text in the "reward" array that splits on '|' into more than one part is parsed as a
 * ResourceCost. Entries with the same cost message are merged in an ObjectRegistry, and the merged
 * list becomes a summary shown in a dialog. Free entries are credited to the gift store, then
 * "MyTreasure" and "user.changeExp" are applied if present. onStep does nothing.
 */
package brinetec.map3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.dungeon.DungeonText;
import brinetec.dungeon.ResourceCost;
import brinetec.model.ScreenModelC;
import brinetec.registry.ObjectRegistry;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class RewardHandler
extends Action {

	/**
	 * Must be replaced by the owning MapScene before a 1118 response arrives, because the handler
	 * reaches the game through scene.Game.
	 */
	public MapScene scene = (MapScene)RewardHandler.nullElement;

	@Override
	public final void onStep(int step) {

	}

	@Override
	public final void onResponse(Response resp) {
		ScreenModelC model;

		switch (resp.code) {
		case 1118:
			model = (ScreenModelC)resp;
			TextString key = new TextString();
			TextString msg;

			key.setValue("reward");
			if (model.controller.hasKey(key)) {
				DataArray bounties = model.controller.getArray(key);
				if (bounties != null) {
					ObjectRegistry objc = new ObjectRegistry();
					for (int n = bounties.size(), i = 0; i < n; i++) {
						TextString clip = bounties.getText(i);
						if (GameState2.isEmpty(clip)) {
							continue;
						}
						// Texts without a '|' separator are skipped without being parsed.
						if (clip.split('|').size() > 1) {
							ResourceCost reward = new ResourceCost();
							reward.parse(clip);
							msg = reward.getCostMessage();
							// Merging is keyed by cost message, so two entries with the same
							// message and amounts 5 and 3 leave one entry of 8.
							if (objc.containsKey(msg)) {
								ResourceCost rr = (ResourceCost)objc.getByKey(msg);
								rr.amount = rr.amount + reward.amount;
							}
							else {
								objc.register(reward, msg);
							}
						}
					}	//	end for

					//build the reward summary, three entries per line
					TextString sb = new TextString();
					ResourceCost rr;
					for (int n = objc.list.size(), i = 0; i < n; i++) {
						rr = (ResourceCost)objc.getAt(i);
						msg = rr.getCostMessage();
						// A '|' goes before every third entry after the first, so 7 entries give
						// lines of 3, 3 and 1.
						if (i > 0 && i % 3 == 0) {
							sb = sb.appendString("|");
						}
						sb = sb.append2(msg).appendString("+").appendInt(rr.amount).appendString("  ");
						// Free rewards are credited by the id parsed from their message, using the
						// merged amount.
						if (rr.isFree()) {
							int id = rr.message.toInt();
							scene.Game.giftStore.adjust(id, rr.amount);
						}
					}

					msg = DungeonText.getText(1438166);

					DialogWindow dialog = new DialogWindow();
					dialog.show(msg, sb, 6, null);
				}

			}

			key.setValue("MyTreasure");
			if (model.controller.hasKey(key)) {
				DataNode note = model.controller.getNode(key);
				scene.Game.seedState.loadState(note);
			}

			key.setValue("user");
			if (model.controller.hasKey(key)) {
				DataNode user = model.controller.getNode(key);
				if (user != null) {
					key.setValue("changeExp");
					if (user.has(key)) {
						int ex = user.getInt(key);
						scene.Game.tryLevelUp(ex);
					}
				}
			}

			// Cleared at the end of every 1118 response, whichever of the keys above were present.
			scene.Game.seedState.pending = null;
		}
	}

}
