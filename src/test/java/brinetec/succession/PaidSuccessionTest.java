package brinetec.succession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Succession paid in gold (the screen's mode button): the FBSuccession block's terms, the whole
 * level and gift levels kept, for 10 gold a started 2 levels; with the gold spent the next is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PaidSuccessionTest {
	@Test
	public void passesTheWholeLevelOnForGold() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 30 gold (as a recharge would leave it) and the pets, as a player who has played that far holds them
			game.server.starting = account -> {
				account.user.put("FBMoney", 30);
				SuccessionTest.pets(account);
			};
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			JSONObject receiver = player.pets.getJSONObject(1);
			SuccessionTest.open(game);
			// the gold's mode, then the pets and the confirm's yes: 5 levels cost 3 * 10 gold (a step of 2, rounded up)
			game.step("tap 330 285");
			game.frames(10);
			for (String step : SuccessionTest.STEPS) {
				game.step(step);
			}
			for (int f = 0; f < 600 && receiver.getInt("pLevel") == 1; f += 10) {
				game.frames(10);
			}
			game.frames(60);

			assertEquals(5, receiver.getInt("pLevel"));
			assertEquals(4, receiver.getJSONObject("petGift").getJSONObject("HP").getInt("Level"));
			assertEquals(0, player.user.getInt("FBMoney"));
			assertEquals(1000, player.user.getInt("money"));
			assertEquals(5, GameState2.getInstance().petTable.petList.findActive(2).getLevel());

			// the gold spent: the second donor's succession is refused
			for (String step : SuccessionTest.STEPS) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(0, player.pets.getJSONObject(2).optInt("Succession"));
		} finally {
			game.stop();
		}
	}
}
