package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * A divorce: player1 and player2, married by their wedding at 9:00, part from the village menu's
 * marriage entry, which for a married player opens the divorce screen; with the partner seen lately
 * it costs divorceFB (10 FBMoney).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DivorceTest {
	@Test
	public void aMarriedPlayerDivorces() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(8 * 3600);
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.server.accounts.get("player1").user.put("FBMoney", 30);
			game.server.accounts.get("player2").user.put("FBMoney", 10);
			other.send("user", "couple", "propose", new JSONObject().put("uId2", me.uid).put("ring", 0));
			me.send("user", "couple", "agree", new JSONObject().put("Id", 1));
			int day = me.send("user", "couple", "getWeddingTimes", new JSONObject()).getJSONObject("weddingTimes").getInt("sTime");
			me.send("user", "couple", "reserveWedding", new JSONObject().put("sTime", day + 9 * 3600).put("size", 0));
			GameServer.setDayTime(10 * 3600 + 60);
			// The login (play/login.txt), the marriage entry, the divorce button, yes.
			game.play("src/test/resources/play/login.txt");
			game.step("tap 422 20");
			WeddingTest.wait(game, "DivorceScreen");
			game.step("tap 90 185");
			WeddingTest.wait(game, "\"1242655\"");
			game.step("tap 337 63");
			WeddingTest.wait(game, "\"1242687\"");
			assertFalse(game.server.accounts.get("player1").user.has("myCouple"));
			assertFalse(game.server.accounts.get("player2").user.has("myCouple"));
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
