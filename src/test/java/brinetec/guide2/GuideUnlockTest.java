package brinetec.guide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A guide that the daily target's unlock offers (10020, the mines), taken before the first two
 * stages are won, is met by them: once reported, the stand-in notes what it enables and the mine's
 * hint (24) stands in the village's hint bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuideUnlockTest {
	@Test
	public void theStagesMeetTheMinesGuideWhichUnlocksTheMine() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			// the first guide's OK (10001's page) tapped again while the stand-in hasn't its report (a
			// loaded machine lost the script's tap on the page still coming in), and its reward shown out
			org.json.JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 3000 && (!user.optString("enable").contains("dailytarget") || game.screen().contains("\"infoBox\"")); f += 10) {
				if (f % 300 == 0 && game.screen().contains("\"10001\"") && game.screen().contains("\"OK\"")) {
					game.step("tap 475 250");
				}
				game.frames(10);
			}
			assertTrue(game.screen(), user.optString("enable").contains("dailytarget"));
			// the stages' guide (10000) and the mines' (the list scrolled to it) taken, then 10002's way to the stages
			game.step("tap 30 130");
			assertTrue(game.waitFor("MapScene"), game.screen().contains("MapScene"));
			for (String step : new String[] {"tap 160 60", "frames 30", "drag 30 220 30 100", "frames 10", "tap 30 190"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"10020\""), game.screen().contains("\"10020\""));
			for (String step : new String[] {"tap 165 70", "frames 20", "drag 30 100 30 220", "frames 10", "tap 30 70", "tap 57 64",
					"frames 60", "tap 120 160", "frames 30", "tap 62 150", "frames 30", "tap 50 250", "frames 30", "tap 84 150",
					"frames 30", "tap 50 250", "frames 30", "tap 50 20"}) {
				game.step(step);
			}
			assertEquals(-1, game.hintIndex(24));
			for (String guide : new String[] {"\"10000\"", "\"10020\""}) {
				for (int f = 0; f < 600 && !game.screen().contains(guide); f += 10) {
					game.frames(10);
				}
				assertTrue(game.screen(), game.screen().contains(guide) && game.screen().contains("\"OK\""));
				game.step("tap 475 250");
			}
			for (int f = 0; f < 600 && (game.hintIndex(24) < 0 || !user.optString("enable").contains("mining")); f += 10) {
				game.frames(10);
			}
			assertTrue(game.hintIndex(24) >= 0);
			assertEquals("dailytarget,arena,mining", user.optString("enable"));
		} finally {
			game.stop();
		}
	}
}
