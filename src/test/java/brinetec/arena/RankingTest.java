package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The arena's ranking (its button 39): the first places of the ladder the stand-in keeps, each
 * with its level and fighting force; after a won challenge the player stands among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RankingTest {
	@Test
	public void listsTheFirstPlaces() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArenaTest.challenge(game);
			game.step("tap 50 64");
			game.frames(60);
			game.step("tap 165 104");
			game.frames(60);
			String ranking = game.waitFor("ArenaPage");
			assertTrue(ranking, ranking.contains("ArenaPage"));
			assertTrue(ranking, ranking.contains("#5 Label at 75,50 size 150x20 \"arena1\""));
			assertTrue(ranking, ranking.contains("#6 Label at 230,50 size 50x20 \"19\""));
			assertTrue(ranking, ranking.contains("#5 Label at 75,320 size 150x20 \"player1\""));
		} finally {
			game.stop();
		}
	}
}
