package brinetec.village22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The pet trade (scene 44) from the village's hint list (entry 9): the pet seed's three pets for
 * trade; the level 5 pet is refused to a level 1 player, the level 1 pet is paid its PetTrade price
 * in gold, joins the player's pets and starts the trade's cooldown, which gold buys off; with the
 * gold spent the next pet is refused for its price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetTradeTest {
	@Test
	public void aTradedPetWantsItsLevelAndGold() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 60 gold, as a recharge would leave it: a pet's 50 and the cooldown's 10
			game.server.starting = account -> account.user.put("FBMoney", 60);
			game.startAfter("10017");
			GameState2 state = GameState2.getInstance();
			game.step("frames 30");
			game.tapHint(9);
			game.step("frames 60");
			String screen = game.screen();
			// the three pets and the festive slot (AllSeed's festivePets window)
			assertEquals(screen, 4, screen.split("PetTradeScene at").length - 1);
			// The first pet above the player's level is chosen: level 5.
			game.step("tap 390 217");
			assertTrue(game.waitFor("\"922014\""), game.screen().contains("\"922014\""));
			game.step("frames 60");
			game.step("tap 50 80");
			game.step("frames 10");
			game.step("tap 390 217");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.getInt("FBMoney") != 10; f += 10) {
				game.frames(10);
			}
			assertEquals(10, user.getInt("FBMoney"));
			// The new player's first pet, then the traded one.
			assertEquals(2, game.server.accounts.get("player1").pets.length());
			// The first tile is one of the two level 1 pets (101, 102), which the level sort leaves in either order.
			int traded = game.server.accounts.get("player1").pets.getJSONObject(1).getInt("pId");
			assertTrue(String.valueOf(traded), traded == 101 || traded == 102);
			for (int f = 0; f < 600 && state.getGold() != 10; f += 10) {
				game.frames(10);
			}
			assertEquals(10, state.getGold());
			assertTrue(state.petTrade.cooldownSeconds() > 500);

			// The cooldown bought off: each started minute costs one gold.
			game.step("tap 390 257");
			game.step("frames 20");
			game.step("tap 440 60");
			for (int f = 0; f < 600 && state.petTrade.cooldownSeconds() != 0; f += 10) {
				game.frames(10);
			}
			assertEquals(0, user.getInt("FBMoney"));
			assertEquals(0, state.petTrade.cooldownSeconds());

			// The gold spent: the next pet is refused for its price.
			game.step("frames 60");
			game.step("tap 390 217");
			assertTrue(game.waitFor("\"922066\""), game.screen().contains("\"922066\""));
			assertEquals(2, game.server.accounts.get("player1").pets.length());
		} finally {
			game.stop();
		}
	}
}
