/*
 * Opens the shopping log with one logged purchase, taps the previous-day button and checks that
 * the record list empties and that the screen no longer shows VillagePage, which openLog waited
 * for.
 */
package brinetec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The shopping log's previous-day button asks for the day before, which lists nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ShoppingLogDayBeforeTest {
	@Test
	public void theDayBeforeListsNothing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ShoppingLogTest.openLog(game);
			game.step("tap 362 65");
			// Polls at most 60 times, 10 frames each, and stops as soon as the list empties.
			for (int f = 0; f < 600 && GameState2.getInstance().shopState.recordList.size() > 0; f += 10) {
				game.frames(10);
			}
			assertEquals(0, GameState2.getInstance().shopState.recordList.size());
			assertTrue(game.screen(), !game.screen().contains("VillagePage"));
		} finally {
			// Runs in finally, so a failed assertion still stops the driver.
			game.stop();
		}
	}
}
