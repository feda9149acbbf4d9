package brinetec.succession;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Succession: with no pet of the Succession seed's least level, the donor's list does not open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SuccessionLevelTest {
	@Test
	public void aPetBelowTheLeastLevelCannotPassOn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			SuccessionTest.open(game);
			game.step("tap 140 150");
			assertTrue(game.waitFor("\"1406077\""), game.screen().contains("\"1406077\""));
		} finally {
			game.stop();
		}
	}
}
