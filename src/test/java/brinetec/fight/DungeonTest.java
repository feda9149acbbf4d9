package brinetec.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The dungeon, from the guide that sends the player there: the stage map's first area opens its
 * stages (the npc script's dungeon condition), the first stage is fought for its bells and pays
 * its rewards and opens the next, and, once won, its tile opens the sweep, which fights it again
 * for the bells left and closes back to the stage list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DungeonTest {
	/** From the village to the stage list of area 301. */
	static void openStages(GameDriver game) throws Exception {
		game.play("src/test/resources/play/start.txt");
		game.play("src/test/resources/play/firstguide.txt");
		for (String step : new String[] {"tap 30 70", "tap 57 64", "frames 60", "tap 120 160", "frames 30"}) {
			game.step(step);
		}
		String stages = game.waitFor("StageScene");
		assertTrue(stages, stages.contains("StageScene"));
		assertTrue(stages, stages.contains("#12 Header at 221,85 size 105x38 \"10\""));
	}

	@Test
	public void fightsAStageThenSweepsIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			openStages(game);
			game.step("tap 62 150");
			String result = game.waitFor("RewardScreen");
			assertTrue(result, result.contains("RewardScreen"));
			assertTrue(result, result.contains("\"922122 +20  922044 +50`   922063 +5\""));
			// 1000 to start, 50 from the guide, 50 from the stage.
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1100, user.getInt("money"));
			assertEquals(5, user.getInt("mana"));

			game.step("tap 50 250");
			game.frames(30);
			String stages = game.waitFor("#18 Header at 329,85 size 105x38 \"3/9\"");
			assertTrue(stages, stages.contains("#18 Header at 329,85 size 105x38 \"3/9\""));
			// Won (15), and the next stage opened (14).
			assertTrue(stages, stages.contains("m1: page 15 at 57,140") && stages.contains("m1: page 14 at 79,140"));
			game.step("tap 62 150");
			game.frames(30);
			assertTrue(game.waitFor("BattleScreen"), game.screen().contains("BattleScreen"));
			game.step("tap 380 64");
			game.frames(60);
			String swept = game.waitFor("\"1050367`c06a411922122 +20 922044 +50 922100 +5\"");
			assertTrue(swept, swept.contains("\"1050367`c06a411922122 +20 922044 +50 922100 +5\""));
			assertEquals(1150, user.getInt("money"));
			assertEquals(0, user.getInt("mana"));

			// The sweep's close (#44) leads back to the stage list.
			for (int f = 0; f < 600 && game.screen().contains("CardPopup"); f += 10) {
				game.frames(10);
			}
			game.step("tap 271 104");
			for (int f = 0; f < 600 && game.screen().contains("BattleScreen"); f += 10) {
				game.frames(10);
			}
			String back = game.screen();
			assertTrue(back, !back.contains("BattleScreen") && back.contains("#18 Header at 329,85 size 105x38 \"3/9\""));

			// Without the 5 bells a stage needs, the next stage's fight: the game says so and sends nothing.
			game.step("tap 84 150");
			game.frames(30);
			String screen = game.waitFor("1050356");
			assertTrue(screen, screen.contains("1050356"));
			assertTrue(screen, screen.contains("StageScene"));
			assertEquals(0, user.getInt("mana"));
			assertEquals(1150, user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
