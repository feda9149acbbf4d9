package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The level rush, from the village's hint while its window (AllSeed levelRush, open from the
 * stand-in's first day) is open: its panel
 * shows the player's place, behind a player of a higher level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LevelRushRankTest {
	@Test
	public void showsThePlayersPlace() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2");
			game.server.accounts.get("player2").user.put("level", 30);
			game.play("src/test/resources/play/start.txt");
			game.tapHint(27);
			for (int f = 0; f < 600 && GameState2.getInstance().ppState.rankingId == 0; f += 10) {
				game.frames(10);
			}
			game.frames(10);
			String screen = game.screen();
			// second, behind player2's level 30: the rank text (1151558) takes the place
			assertEquals(2, GameState2.getInstance().ppState.rankingId);
			assertTrue(screen, screen.contains("ArenaScene") && screen.contains("#2 Label at 284,210 size 320x38 \"1151558\""));
		} finally {
			game.stop();
		}
	}
}
