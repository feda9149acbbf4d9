package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The master fight's mass stage (scene 63): a player signed up at noon comes back at 23:10, after
 * two of its five-minute rounds, sees his two fights and the wait for the next one, and replays
 * the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MasterFightMassTest {
	@Test
	public void listsTheRoundsFoughtAndReplaysOne() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MasterFightTest.open(game, 12 * 3600);
			game.step("tap 160 16");
			game.frames(60);
			game.waitFor("\"1256714\"");
			game.step("tap 57 24");
			game.waitFor("IslandScene");
			// back at 23:10 on the stand-in's clock, which the sign-in takes
			GameServer.setDayTime(82800 + 610);
			game.signInAgain();
			game.step("frames 30");
			game.step("tap 500 60");
			game.frames(90);
			game.step("tap 330 250");
			game.frames(30);
			game.step("tap 500 60");
			game.frames(90);
			String mass = game.screen();
			assertTrue(mass, mass.contains("BattleScreen") && mass.contains("#13 CardSprite at 5,29 size 105x22 \"1256726\""));
			// two rounds fought (1256712: the round and the opponent), then the wait for the third (1256704)
			assertEquals(mass, 3, mass.split("\"1256712\"").length);
			assertTrue(mass, mass.contains("\"1256704\""));
			java.util.regex.Matcher review = java.util.regex.Pattern.compile("#52 ButtonView at (\\d+),(\\d+)").matcher(mass);
			assertTrue(mass, review.find());
			game.step("tap " + (Integer.parseInt(review.group(1)) + 40) + " " + (Integer.parseInt(review.group(2)) + 10));
			game.frames(90);
			String replay = game.screen();
			assertTrue(replay, replay.contains("FightScene") && replay.contains("\"player1\"") && replay.contains("\"arena10\""));
		} finally {
			game.stop();
		}
	}
}
