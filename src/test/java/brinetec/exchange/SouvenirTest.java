package brinetec.exchange;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The souvenir exchange (AllSeed's Souvenir window, which the stand-in schedules from its clock):
 * the village's hint 10 shows while the player lacks one of its items, and opens the exchange's
 * list of them with what he holds against what it asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SouvenirTest {
	@Test
	public void theHintOpensTheSouvenirList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(10);
			// its one item (301): none held of the three it asks
			String screen = game.waitFor("\"0/3\"");
			assertTrue(screen, screen.contains("ExchangeWindow") && screen.contains("ExchangeItem") && screen.contains("\"0/3\""));
		} finally {
			game.stop();
		}
	}
}
