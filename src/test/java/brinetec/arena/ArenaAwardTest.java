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
 * The arena's award: a day after the player entered the arena, the arena offers the award of his
 * place (11: the ArenaAward seed's slot 100 rule gives 10000 money and 10 reputation); it is
 * claimed once, and the arena offers it no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaAwardTest {
	/** Back to the village and into the arena again, until its list is there. */
	static String reopen(GameDriver game) {
		game.step("tap 50 20");
		game.frames(60);
		brinetec.menu.ActionHandler.openFeature(7);
		for (int f = 0; f < 600 && !game.screen().contains("\"arena10\""); f += 10) {
			game.frames(10);
		}
		game.frames(30);
		return game.screen();
	}

	@Test
	public void claimsTheDaysAwardOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			brinetec.menu.ActionHandler.openFeature(7);
			game.frames(60);
			GameServer.clockShift += 86400;
			String award = reopen(game);
			assertTrue(award, award.contains("VillageScreen") && award.contains("#8 Button2 at 450,276"));

			game.step("tap 500 296");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.optInt("money") < 11000; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			assertEquals(11000, user.getInt("money"));
			assertEquals(10, user.getInt("reputation"));
			assertFalse(game.screen(), game.screen().contains("VillageScreen"));

			String again = reopen(game);
			assertFalse(again, again.contains("VillageScreen"));
			assertEquals(11000, user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
