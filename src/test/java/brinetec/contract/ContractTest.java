package brinetec.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The pet browser's contract tab (scene 21, mode 6): with the soul the next level costs, the
 * stand-in takes the soul and keeps the pet's new contract, and the tab shows the level after;
 * without it, another pet's upgrade is refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ContractTest {
	@Test
	public void raisesThePetsContractForSoul() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 60 soul, and a second pet of the first's kind, as a player who has played that far holds them
			game.server.starting = account -> {
				account.user.put("soul", 60);
				account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", 2));
			};
			game.startAfter("10015");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			game.step("tap 35 90");
			game.step("frames 20");
			game.step("tap 440 300");
			game.frames(20);
			assertTrue(game.waitFor("#7 CardSprite at 350,130 size 210x25 \"1 50/60\""), game.screen().contains("#7 CardSprite at 350,130 size 210x25 \"1 50/60\""));

			game.step("tap 500 255");
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			for (int f = 0; f < 600 && user.optInt("soul") != 10; f += 10) game.frames(10);
			assertEquals(10, user.getInt("soul"));
			game.frames(10);
			// now at 2602: the next level asks for level 10 and 200 soul, of which 10 are held
			assertTrue(game.waitFor("#9 Label at 455,40 size 100x25 \"2603\""), game.screen().contains("#9 Label at 455,40 size 100x25 \"2603\""));
			assertTrue(game.waitFor("#7 CardSprite at 350,130 size 210x25 \"10 200/10\""), game.screen().contains("#7 CardSprite at 350,130 size 210x25 \"10 200/10\""));
			JSONObject owned = user.getJSONArray("myContract").getJSONObject(0);
			assertEquals(pet.getInt("mypId"), owned.getInt("mypId"));
			assertEquals(2602, owned.getInt("contractId"));

			// back to the village and the pet list: the second pet's first contract level asks for 50
			// soul, of which 10 are left: refused, nothing sent
			game.step("tap 57 24");
			game.waitFor("menuView");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			assertTrue(game.waitFor("TileScene"), game.screen().contains("TileScene"));
			game.step("frames 20");
			game.step("tap 107 90");
			game.step("frames 20");
			game.step("tap 440 300");
			assertTrue(game.waitFor("#7 CardSprite at 350,130 size 210x25 \"1 50/10\""), game.screen().contains("#7 CardSprite at 350,130 size 210x25 \"1 50/10\""));
			game.step("tap 500 255");
			assertTrue(game.waitFor("\"922088\""), game.screen().contains("\"922088\""));
			assertEquals(10, user.getInt("soul"));
			assertEquals(1, user.getJSONArray("myContract").length());
		} finally {
			game.stop();
		}
	}
}
