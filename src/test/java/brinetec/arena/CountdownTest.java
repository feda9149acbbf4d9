package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The tournament's countdown, from the village's tournament hint once the day's mass stage is
 * over: the bracket of the first sixteen of the ladder, fought round by round to its champion,
 * and a match of it replayed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CountdownTest {
	@Test
	public void showsTheBracketAndReplaysAMatch() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Noon on the stand-in's clock: the day's tournament is over.
			GameServer.setDayTime(12 * 3600);
			game.play("src/test/resources/play/start.txt");
			game.tapHint(39);
			game.frames(90);
			String bracket = game.waitFor("CountdownScene");
			assertTrue(bracket, bracket.contains("CountdownScene"));
			// Every round is over: the final's banner and its champion, the best of the ladder.
			assertTrue(bracket, bracket.contains("#12 Label at 113,5 size 105x25 \"1326865\""));
			assertTrue(bracket, bracket.contains("#13 CardSprite at 221,5 size 105x25 \"1326861\""));
			assertTrue(bracket, bracket.contains("#34 Label at 113,140 size 105x25 \"arena1\""));
			game.step("tap 160 45");
			game.frames(60);
			String replay = game.screen();
			assertTrue(replay, replay.contains("FightScene") && replay.contains("\"arena1\"") && replay.contains("\"arena2\""));
		} finally {
			game.stop();
		}
	}
}
