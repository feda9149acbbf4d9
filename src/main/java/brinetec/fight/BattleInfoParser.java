/*
 * Turns a battle profile node into a BattleInfoScene. It reads the attacker from Init.A and the
 * defender from Init.B, then the optional reward fields and the win flag from the result node. It
 * copies these onto the scene's fields and keeps hasReward only when the local player is on the
 * side the flag points to.
 */
package brinetec.fight;

import brinetec.base.Element;
import brinetec.battleinfo.BattleInfoScene;
import brinetec.battleinfo.RewardInfo;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.pet.ConfigKeys;
import brinetec.util.TextString;

public final class BattleInfoParser extends Element {

	public static BattleInfoScene parseBattleInfo(
			final DataNode profile, final boolean isOwnAttacker) {
		GameState2 gameState = GameState2.getInstance();
		BattleInfoScene info = new BattleInfoScene();

		// 解析内部资料
		TextString pathKey = new TextString();
		pathKey.setValue("Init"); DataNode initNode = profile.getChild(pathKey);
		pathKey.setValue("A"); DataNode aNode = initNode.getChild(pathKey);
		pathKey.setValue("B"); DataNode bNode = initNode.getChild(pathKey);

		// A single key object is reused, so both nodes are read with each key before it is changed
		// to the next name.
		pathKey.setValue("uId");
		final int att_user_id = aNode.getInt(pathKey);
		final int def_user_id = bNode.getInt(pathKey);
		pathKey.setValue("uLv");
		final int att_user_level = aNode.getInt(pathKey);
		final int def_user_level = bNode.getInt(pathKey);
		pathKey.setValue("uName");
		final TextString att_user_name = aNode.getString(pathKey);
		final TextString def_user_name = bNode.getString(pathKey);
		pathKey.setValue("uAvatar");
		TextString att_user_avatar = aNode.getString(pathKey);
		if(GameState2.isEmpty(att_user_avatar))
			att_user_avatar = new TextString("noavatar");
		TextString def_user_avatar = bNode.getString(pathKey);
		if(GameState2.isEmpty(def_user_avatar))
			def_user_avatar = new TextString("noavatar");

		// A missing exStone or money field leaves that reward at 0 instead of failing the lookup.
		TextString win_key = ConfigKeys.getResult();
		DataNode win = profile.getChild(win_key);
		int atk_reward_stone = 0;
		win_key.setValue("exStone");
		if(win.has(win_key))
			atk_reward_stone = win.getInt(win_key);
		int atk_reward_coin = 0;
		win_key.setValue("money");
		if(win.has(win_key))
			atk_reward_coin = win.getInt(win_key);
		boolean isAttackerWin = win.getBoolean(ConfigKeys.getWin());

		// The scene's generic fields hold the two sides: playerName, level and avatar for the
		// attacker; caption, priority and subtitle for the defender.
		info.attackerId = att_user_id;
		info.playerName = att_user_name;
		info.level = att_user_level;
		info.caption = def_user_name;
		info.defenderId = def_user_id;
		info.priority = def_user_level;
		info.info = new SessionData();
		info.info.profile = profile;
		info.info.visible = isAttackerWin;
		info.avatar = att_user_avatar;
		info.subtitle = def_user_avatar;
		info.hasReward = isOwnAttacker;
		info.reward = new RewardInfo();

		// Both branches grant the same amounts. For example, with isOwnAttacker true, the win flag
		// false and the local uid equal to the defender's, hasReward stays true with exStone and
		// money from the result node; any other uid clears it.
		if(info.hasReward) {
			if(info.info.visible) {
				if(att_user_id == gameState.playerData.uid) {
					info.reward.stone = atk_reward_stone;
					info.reward.money = atk_reward_coin;
				} else {
					info.hasReward = false;
				}
			} else {
				if(def_user_id == gameState.playerData.uid) {
					info.reward.stone = atk_reward_stone;
					info.reward.money = atk_reward_coin;
				} else {
					info.hasReward = false;
				}
			}
		}

		return info;
	}

}
