/*
 * Checks the catchPet row of the daily target list from a fresh village after the first guide;
 * tapping it opens WorldScene.
 */
package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's catchPet row (index 110, entry 9 of village8.ActionHandler) opens the world, where pets are caught. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CatchPetRowTest {
	@Test
	public void theRowOpensTheWorld() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			// openRow waits up to 600 frames for WorldScene; if it never comes, the assertion
			// fails and prints the whole screen.
			String screen = DailyTargetTest.openRow(game, "catchPet", "WorldScene");
			assertTrue(screen, screen.contains("WorldScene"));
		} finally {
			// Stops the game even when an assertion fails.
			game.stop();
		}
	}
}
