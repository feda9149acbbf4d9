package brinetec.villagereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The reward list (VillageRewardScene): the poll tells of the rewards the stand-in keeps for the
 * player as he signs in and hands on those sent to all, the hint bar's entry 29 then opens the list, and a reward
 * taken (the one sent to all, then the kept one) leaves it for the player's user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RewardListTest {
	@Test
	public void takesASentAndAKeptReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = game.server.byUid.get(new OtherPlayer(game.server, "player1").uid).user;
			int mana = user.optInt("mana");
			user.put("villageRewards", new JSONArray().put(new JSONObject().put("id", 7).put("reward", "mana:50")
				.put("desc", "1").put("dateline", 0)));
			user.put("villageRewardsEntire", new JSONArray().put(new JSONObject().put("rId", 3).put("reward", "mana:20")
				.put("rewardDesc", "2").put("endDateline", (int) (System.currentTimeMillis() / 1000) + 86400)));
			game.play("src/test/resources/play/login.txt");
			// the poll's rewards put the list's entry (29) on the hint bar; the list opens as the entry does
			for (int f = 0; f < 900 && game.hintIndex(29) < 0; f += 10) game.frames(10);
			game.tapHint(29);
			for (int f = 0; f < 600 && !game.screen().contains("sprite: page 3 at 221,45"); f += 10) game.frames(10);
			assertTrue(game.waitFor("#5 CardSprite at 334,90 size 105x38 \"2|"), game.screen().contains("#5 CardSprite at 334,90 size 105x38 \"2|"));
			game.step("tap 230 55");
			for (int f = 0; f < 600 && user.optInt("mana") == mana; f += 10) game.frames(10);
			assertEquals(mana + 20, user.optInt("mana"));
			assertEquals(0, user.getJSONArray("villageRewardsEntire").length());
			game.frames(30);
			game.step("tap 230 55");
			for (int f = 0; f < 600 && user.optInt("mana") == mana + 20; f += 10) game.frames(10);
			assertEquals(mana + 70, user.optInt("mana"));
			assertEquals(0, user.getJSONArray("villageRewards").length());
			game.frames(30);
			assertTrue(game.screen(), !game.screen().contains("VillageRewardPanel"));
		} finally {
			game.stop();
		}
	}
}
