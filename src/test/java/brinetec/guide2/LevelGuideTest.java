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
 * A player near the end of level 1 (190 of the 200 that level 2 takes, seed UserUpLevel) wins the first stages: the
 * stand-in raises him to level 2, the village shows it, and the level-2 guide (10002, lv:2) comes
 * up after the stages' guide; its OK gives its reward and unlocks marriage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LevelGuideTest {
	@Test
	public void theStagesRaiseTheLevelWhichOpensItsGuide() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("levelExp", 190);
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.play("src/test/resources/play/firststages.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.getInt("level") < 2; f += 10) {
				game.frames(10);
			}
			assertEquals(2, user.getInt("level"));
			assertEquals(240, user.getInt("levelExp"));
			// back to the village, which shows level 2; the stages' guide (10000) reported first
			game.step("tap 50 20");
			String level = "#1 NumberLabel at 5,5 size 105x31 \"2\"";
			assertTrue(game.waitFor(level), game.screen().contains(level));
			for (String guide : new String[] {"\"10000\"", "\"10002\""}) {
				assertTrue(game.waitFor(guide), game.screen().contains(guide) && game.screen().contains("\"OK\""));
				game.step("tap 475 250");
			}
			for (int f = 0; f < 600 && !user.optString("enable").contains("marry"); f += 10) {
				game.frames(10);
			}
			assertEquals("dailytarget,arena,marry", user.optString("enable"));
			assertEquals(270, user.getInt("levelExp"));
		} finally {
			game.stop();
		}
	}
}
