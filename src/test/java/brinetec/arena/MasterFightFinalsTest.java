package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The master fight's finals (scene 64), from the village's master fight card at 23:37, after the
 * rounds of sixteen, eight and four: the bracket of the arena's first places (no one signed up)
 * waits for its final, and a match of the first round is replayed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MasterFightFinalsTest {
	@Test
	public void showsTheBracketAndReplaysAMatch() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MasterFightTest.open(game, 84600 + 420);
			String bracket = game.waitFor("RankListScreen");
			assertTrue(bracket, bracket.contains("RankListScreen"));
			// the semi-finals are over (1256706), the final's countdown runs (1256721)
			assertTrue(bracket, bracket.contains("#13 CardSprite at 329,5 size 105x25 \"1256706\""));
			assertTrue(bracket, bracket.contains("#12 Label at 221,5 size 105x25 \"1256721\""));
			game.step("tap 270 44");
			game.frames(60);
			String replay = game.screen();
			assertTrue(replay, replay.contains("FightScene") && replay.contains("\"arena1\"") && replay.contains("\"arena2\""));
		} finally {
			game.stop();
		}
	}
}
