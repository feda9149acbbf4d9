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
 * Succession paid in gold (the screen's mode button): refused without the gold, then the
 * FBSuccession block's terms, the whole level and gift levels kept, for 10 gold a started 2 levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PaidSuccessionTest {
	@Test
	public void passesTheWholeLevelOnForGold() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			JSONObject donor = player.pets.getJSONObject(0).put("pLevel", 5);
			JSONObject receiver = new JSONObject(donor.toString()).put("mypId", 2).put("pLevel", 1);
			donor.getJSONObject("petGift").getJSONObject("HP").put("Level", 4).put("Color", 2);
			player.pets.put(receiver);
			SuccessionTest.open(game);
			for (String step : new String[] {"tap 330 285", "frames 10", "tap 140 150", "frames 30", "tap 390 85", "frames 30",
					"tap 429 150", "frames 30", "tap 390 85", "frames 30", "tap 240 285", "frames 30", "tap 440 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			game.frames(40);
			player.user.put("FBMoney", 30);
			GameState2.getInstance().playerData.attributes.set(0, 30);
			game.step("tap 240 285");
			game.frames(30);
			game.step("tap 440 60");
			game.frames(60);

			assertEquals(5, receiver.getInt("pLevel"));
			assertEquals(4, receiver.getJSONObject("petGift").getJSONObject("HP").getInt("Level"));
			assertEquals(0, player.user.getInt("FBMoney"));
			assertEquals(1000, player.user.getInt("money"));
			assertEquals(5, GameState2.getInstance().petTable.petList.findActive(2).getLevel());
		} finally {
			game.stop();
		}
	}
}
