/*
 * Plays a new game through only the start and the first guide, taps the targets' arena row, and
 * checks that text 922035 appears while the village screen stays and no ArenaScene opens.
 */
package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Before the stage guide unlocks the arena, the targets' arena row says so and opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaLockedTest {
	@Test
	public void beforeTheGuideTheRowIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = ArenaUnlockTest.tapArenaTarget(game);
			assertTrue(screen, screen.contains("\"922035\""));
			// Both halves are needed: the village must still show, and no arena scene may have
			// been built.
			assertTrue(screen, screen.contains("VillageScreen") && !screen.contains("ArenaScene"));
		} finally {
			game.stop();
		}
	}
}
