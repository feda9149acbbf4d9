package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The world boss, from the village's hint for the boss open today (seed table gboss): the player
 * waits his turn, fights the boss, sees it lose what he hit and has to wait for the next fight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorldBossTest {
	/** From the village's hint (second, below the master fight's) into the boss scene, through the queue and one fight. */
	static void fight(GameDriver game) throws Exception {
		// Noon on the stand-in's clock: the boss of the day is fighting, the master fight takes sign-ups.
		GameServer.setDayTime(12 * 3600);
		game.play("src/test/resources/play/start.txt");
		game.step("tap 500 100");
		game.frames(60);
		String waiting = game.screen();
		assertTrue(waiting, waiting.contains("WorldBossScene") && waiting.contains("\"1485279\""));
		game.step("tap 163 229");
		game.frames(120);
		String boss = game.waitFor("\"5000 / 5000\"");
		assertTrue(boss, boss.contains("\"5000 / 5000\""));
		game.step("tap 380 49");
		game.frames(200);
		assertTrue(game.waitFor("FightScene"), game.screen().contains("FightScene"));
		game.step("tap 160 60");
		game.frames(120);
	}

	@Test
	public void fightsTheBossAndWaits() throws Exception {
		GameDriver game = new GameDriver();
		try {
			fight(game);
			String boss = game.screen();
			JSONObject user = game.server.accounts.get("player1").user;
			int hit = 5000 - Integer.parseInt(boss.replaceAll("(?s).*\"(\\d+) / 5000\".*", "$1"));
			assertTrue(boss, hit > 0);
			assertEquals(hit / 10, user.getInt("reputation"));
			// The damage ranking: rank, name and level a row.
			assertTrue(boss, boss.contains("\"1.  player1  " + user.getInt("level") + "|\""));
			// The wait after the fight: its timer and the button that buys it off.
			assertTrue(boss, boss.contains("#1 Button at 5,275") && boss.contains("\"148527400:"));
		} finally {
			game.stop();
		}
	}
}
