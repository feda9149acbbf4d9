package brinetec.dragonvein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.companion.Pet;
import brinetec.config.GameState2;
import brinetec.screen5.DoorWorldTest;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The dragons from the sky's dragon entry (4): the player's dragons listed, the first shown with
 * what its evolution takes (the dragon_evolution seed: level 5, 10000 money, two of stuff 999 and
 * one of its own); evolved on the stand-in, it becomes the next type (802) on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonEvolveTest {
	/**
	 * The player's pet made a dragon (type 801) of the given level, with 30000 money and the stuff
	 * on both sides, the gates passed (as SkyShopTest does); the sky's dragon entry and its tab.
	 */
	static JSONObject openDragons(GameDriver game, int level) throws Exception {
		game.server.starting = account -> {
			account.pets.getJSONObject(0).put("pId", 801).put("pLevel", level);
			account.user.put("gate", new JSONObject().put("DunId", 49010).put("times", 3)).put("money", 30000);
			account.user.put("myGiftStuff", new JSONObject().put("999", 3).put("801", 1));
		};
		game.startAfter("30000");
		GameServer.Account player = game.server.accounts.get("player1");
		GameState2 state = GameState2.getInstance();
		DoorWorldTest.openDoorWorld(game);
		game.step("tap 264 155");
		game.frames(10);
		game.step("tap 264 155");
		game.frames(60);
		return player.user;
	}

	@Test
	public void evolvesTheDragon() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = openDragons(game, 5);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DragonVeinForm") && screen.contains("\"5/5\"") && screen.contains("\"3/2\""));
			game.step("tap 210 49");
			game.frames(60);
			assertEquals(802, game.server.accounts.get("player1").pets.getJSONObject(0).getInt("pId"));
			assertEquals(20000, user.getInt("money"));
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("999"));
			assertEquals(0, user.getJSONObject("myGiftStuff").getInt("801"));
			GameState2 state = GameState2.getInstance();
			assertEquals(802, ((Pet) state.petTable.petList.activePets.list.get(0)).item.id);
			assertEquals(1, state.giftStore.getCount(999));
			// the dragon's next type has no evolution left in the seed
			assertTrue(game.waitFor("\"5/???\""), game.screen().contains("\"5/???\""));
		} finally {
			game.stop();
		}
	}
}
