package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The arena from the day's targets: the guide to the first two stages (the second against two
 * enemies), once reported, unlocks it, and the targets' arena row then opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaUnlockTest {
	/** The day's targets from the village's hint bar, scrolled down to the arena row, which is tapped. */
	static String tapArenaTarget(GameDriver game) throws Exception {
		game.tapHint(5);
		game.frames(30);
		brinetec.activity.DailyTargetTest.tapRow(game, "arena");
		game.frames(10);
		return game.screen();
	}

	@Test
	public void theFirstStagesUnlockTheArenaRow() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// the first guide reported; the dungeon guide taken, then the stage guide's way to the stages
			game.play("src/test/resources/play/firstguide.txt");
			game.play("src/test/resources/play/firststages.txt");
			game.step("tap 50 20");
			game.frames(90);
			String done = game.screen();
			assertTrue(done, done.contains("\"10000\"") && done.contains("\"OK\""));
			game.step("tap 475 250");
			game.frames(60);
			tapArenaTarget(game);
			game.frames(60);
			String arena = game.waitFor("ArenaScene");
			assertTrue(arena, arena.contains("ArenaScene"));
			assertTrue(arena, arena.contains("#2 Label at 10,170 size 130x30 \"arena10\""));
		} finally {
			game.stop();
		}
	}
}
