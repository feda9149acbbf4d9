package brinetec.village21;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The tournament's sign-up (scene 53), from the village's tournament hint before the day's mass
 * stage (seed NewFight: sign-ups until 9:50, the mass stage from 10:00).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentSignUpTest {
	static String open(GameDriver game, int second) throws Exception {
		GameServer.setDayTime(second);
		game.play("src/test/resources/play/start.txt");
		game.tapHint(39);
		for (int f = 0; f < 600 && !game.screen().contains("\"1326860\""); f += 10) {
			game.frames(10);
		}
		game.frames(30);
		return game.screen();
	}

	@Test
	public void signsUpBeforeTheMassStage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			String screen = open(game, 9 * 3600);
			assertTrue(screen, screen.contains("VillageScreen at 0,0") && screen.contains("#4 Label at 329,5 size 105x22 \"1326850\""));
			game.step("tap 160 15");
			for (int f = 0; f < 600 && !game.screen().contains("\"1326868\""); f += 10) {
				game.frames(10);
			}
			screen = game.screen();
			// The stand-in counts the sign-up: the screen says so, and signs up no more.
			assertTrue(screen, screen.contains("DialogWindow") && screen.contains("\"1326853\""));
			assertTrue(screen, screen.contains("#4 Label at 329,5 size 105x22 \"1326864\"")
				&& screen.contains("#2 Button at 113,5 size 105x22 (tap) (off)"));
		} finally {
			game.stop();
		}
	}
}
