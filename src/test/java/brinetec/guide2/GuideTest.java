package brinetec.guide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The new player's guides, from the village's guide hotspots: a met guide is shown, closed,
 * rewarded and reported (the stand-in adds its gold and notes what it unlocks); an unmet one's
 * Go opens the scene its condition names (city level: the dungeon).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuideTest {
	@Test
	public void finishesAGuideAndSendsThePlayerWhereTheNextOneSays() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 30 130");
			String shown = game.waitFor("#5 CardSprite at 221,5 size 105x38 \"10001\"");
			assertTrue(shown, shown.contains("#5 CardSprite at 221,5 size 105x38 \"10001\""));
			game.step("tap 165 70");
			game.frames(20);
			assertTrue(game.waitFor("state: page 2"), game.screen().contains("state: page 2"));
			game.step("tap 475 250");
			game.frames(150);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1050, user.getInt("money"));
			assertEquals("dailytarget", user.getString("enable"));

			game.step("tap 30 70");
			assertTrue(game.waitFor("#5 CardSprite at 221,5 size 105x38 \"10002\""), game.screen().contains("#5 CardSprite at 221,5 size 105x38 \"10002\""));
			game.step("tap 57 64");
			assertTrue(game.waitFor("DungeonScene"), game.screen().contains("DungeonScene"));
		} finally {
			game.stop();
		}
	}
}
