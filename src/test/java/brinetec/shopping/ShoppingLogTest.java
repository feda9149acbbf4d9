package brinetec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The messages scene's last tab (opened by the friend guide's Go) lists the day's spending of the
 * paid currency the stand-in logged (a gold trade).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ShoppingLogTest {
	@Test
	public void listsTheDaysSpending() throws Exception {
		GameDriver game = new GameDriver();
		try {
			openLog(game);
			String screen = game.waitFor("#2 CardSprite at 10,85 size 450x30 \"978257\"");
			assertTrue(screen, screen.contains("#2 CardSprite at 10,85 size 450x30 \"978257\""));
			assertEquals(1, GameState2.getInstance().shopState.recordList.size());
		} finally {
			game.stop();
		}
	}

	/** Spends 2 of the paid currency on a gold trade at noon, then opens the log's tab (the fifth). */
	static void openLog(GameDriver game) throws Exception {
		GameServer.setDayTime(43200);
		game.server.starting = account -> account.user.put("vipLevel", 1).put("FBMoney", 10);
		game.play("src/test/resources/play/start.txt");
		GameServer.Account me = game.server.accounts.get("player1");
		OtherPlayer.post(game.server, "villagecp", "user",
				new JSONObject().put("op", "goldTrade").put("FBAmt", 2).put("income", 500).put("uid", me.uid));
		assertEquals(1, me.user.getJSONArray("shoppingLog").length());
		for (String step : new String[] {"frames 10", "tap 30 224", "frames 20", "tap 57 64", "frames 40", "drag 450 20 10 20",
				"frames 20", "drag 450 20 10 20", "frames 20", "drag 450 20 10 20", "frames 20", "tap 455 20"}) {
			game.step(step);
		}
		for (int f = 0; f < 600 && !game.screen().contains("VillagePage"); f += 10) {
			game.frames(10);
		}
	}
}
