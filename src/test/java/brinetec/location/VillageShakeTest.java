package brinetec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A shake of the device (command 62, which the game keeps as its taskId) reaches the village: with the
 * day's login reward due it opens the login reward, and is spent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageShakeTest {
	@Test
	public void aShakeWithTheDaysRewardDueOpensIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("shake");
			game.frames(60);
			assertTrue(game.waitFor("LoginRewardScreen"), game.screen().contains("LoginRewardScreen"));
			assertEquals(-1, GameState2.getInstance().taskId);
		} finally {
			game.stop();
		}
	}
}
