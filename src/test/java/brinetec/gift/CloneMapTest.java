package brinetec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.screen5.DoorWorldTest;
import zenlavia.game.GameDriver;

/**
 * The clone (scene 65) from the sky's clone entry: the dragon_clone seed's pets listed; a clone
 * whose pets and stuff the player holds makes the pet and spends the stuff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CloneMapTest {
	/** Passes the gates as SkyShopTest does, with the given stuff on both sides, and opens the sky's clone entry. */
	static JSONObject openClone(GameDriver game, int stuff) throws Exception {
		game.server.starting = account -> account.user.put("gate", new JSONObject().put("DunId", 49010).put("times", 3))
			.put("myGiftStuff", new JSONObject().put("880", stuff).put("881", stuff));
		game.startAfter("30000");
		JSONObject user = game.server.accounts.get("player1").user;
		DoorWorldTest.openDoorWorld(game);
		game.step("tap 84 165");
		game.frames(10);
		game.step("tap 84 165");
		game.frames(60);
		return user;
	}

	@Test
	public void clonesAPetFromHeldPetsAndStuff() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = openClone(game, 3);
			// The first row, pet 102: two of pet 101 (the starting pet), stuff 880 x2 and 881 x1.
			assertTrue(game.screen(), game.screen().contains("\"3/2\"") && game.screen().contains("\"3/1\""));
			game.step("tap 60 65");
			game.frames(60);
			org.json.JSONArray pets = game.server.accounts.get("player1").pets;
			assertEquals(2, pets.length());
			assertEquals(102, pets.getJSONObject(1).getInt("pId"));
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("880"));
			GameState2 state = GameState2.getInstance();
			assertEquals(1, state.petTable.petList.countByPetId(102));
			assertEquals(1, state.giftStore.getCount(880));
			assertEquals(2, state.giftStore.getCount(881));
		} finally {
			game.stop();
		}
	}
}
