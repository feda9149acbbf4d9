package brinetec.slot2;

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
 * Past the last gate the village's sky door leads to the sky (scene 67), whose shop entry opens
 * the sky's shop (scene 68) with the player's goods; a good is bought once and brings its reward,
 * and a refresh restocks the goods for the paid currency.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SkyShopTest {
	@Test
	public void aGoodIsBoughtOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = SkyShopTest.openShop(game, 20);
			String screen = game.waitFor("#8 Label at 15,65 size 130x25 \"922044+100922092\"");
			assertTrue(screen, screen.contains("#8 Label at 15,65 size 130x25 \"922044+100922092\""));
			game.step("tap 45 142");
			game.frames(30);
			assertEquals(1100, user.getInt("money"));
			assertEquals("gold:100,1", user.getJSONObject("dragonShop").getString("itemsHad"));
			assertEquals(1100, GameState2.getInstance().getCounter(3));
			// A refresh (ShopRefreshFB 10 the first) restocks the goods.
			game.step("tap 160 20");
			game.frames(30);
			game.step("tap 445 60");
			game.frames(30);
			assertEquals(10, user.getInt("FBMoney"));
			assertEquals(1, user.getJSONObject("dragonShop").getInt("refreshTimes"));
			assertEquals("", user.getJSONObject("dragonShop").getString("itemsHad"));
		} finally {
			game.stop();
		}
	}

	/** Logs in with the given paid currency, past the gates (the stand-in's gate 49010, which the village's data brings) and opens the shop. */
	static JSONObject openShop(GameDriver game, int fbMoney) throws Exception {
		game.server.starting = account -> account.user.put("gate", new JSONObject().put("DunId", 49010).put("times", 3)).put("FBMoney", fbMoney);
		game.startAfter("30000");
		JSONObject user = game.server.accounts.get("player1").user;
		DoorWorldTest.openDoorWorld(game);
		game.step("tap 244 65");
		game.frames(10);
		game.step("tap 244 65");
		game.frames(60);
		return user;
	}
}
