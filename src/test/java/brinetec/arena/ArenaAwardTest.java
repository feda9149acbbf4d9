package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The arena's award: a day after the player entered the arena, the arena tells the award of his
 * place (11: the ArenaAward seed's slot 100 rule gives 10000 money and 10 reputation); back in the
 * village its hint (1) opens it; it is claimed once, and the hint goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaAwardTest {
	/** Back to the village and into the arena again from the day's targets, until its list is there, and back. */
	static void reopen(GameDriver game) throws Exception {
		game.step("tap 50 20");
		game.frames(60);
		ArenaUnlockTest.tapArenaTarget(game);
		for (int f = 0; f < 600 && !game.screen().contains("\"arena10\""); f += 10) {
			game.frames(10);
		}
		game.frames(30);
		game.step("tap 50 20");
		game.frames(60);
	}

	@Test
	public void claimsTheDaysAwardOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10001", "10000");
			ArenaUnlockTest.tapArenaTarget(game);
			game.frames(60);
			GameServer.clockShift += 86400;
			reopen(game);
			game.tapHint(1);
			for (int f = 0; f < 600 && !game.screen().contains("VillageScreen"); f += 10) {
				game.frames(10);
			}
			String award = game.screen();
			assertTrue(award, award.contains("VillageScreen") && award.contains("\"943157\""));

			game.step("tap 380 255");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.optInt("money") < 11000; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			assertEquals(11000, user.getInt("money"));
			assertEquals(10, user.getInt("reputation"));
			assertFalse(game.screen(), game.screen().contains("VillageScreen"));
			assertEquals(-1, game.hintIndex(1));
		} finally {
			game.stop();
		}
	}
}
