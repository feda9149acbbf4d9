package brinetec.villagereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The reward list (VillageRewardScene): the village menu's entry 29 opens it with the rewards the
 * stand-in keeps for the player, and a reward taken leaves it for the player's user. The hint bar
 * lists entry 29 only while the client holds rewards, which only this list fetches, so the test
 * opens the entry through the menu handler the bar taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RewardListTest {
	@Test
	public void takesAKeptReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			int mana = user.optInt("mana");
			user.put("villageRewards", new JSONArray().put(new JSONObject().put("id", 7).put("reward", "mana:50")
				.put("desc", "1").put("dateline", 0)));
			brinetec.menu.ActionHandler.openFeature(29);
			for (int f = 0; f < 600 && !game.screen().contains("sprite: page 3 at 221,45"); f += 10) game.frames(10);
			assertTrue(game.screen(), game.screen().contains("#5 CardSprite at 334,90 size 105x38 \"1\""));
			game.step("tap 230 55");
			for (int f = 0; f < 600 && user.optInt("mana") == mana; f += 10) game.frames(10);
			assertEquals(mana + 50, user.optInt("mana"));
			assertEquals(0, user.getJSONArray("villageRewards").length());
			game.frames(30);
			assertTrue(game.screen(), !game.screen().contains("VillageRewardPanel"));
		} finally {
			game.stop();
		}
	}
}
