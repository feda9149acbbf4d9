package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * A guest at another couple's wedding: player2 and player3 book a wedding hour; player1, signed in
 * during it, is told of it in the village's notice, goes from there to the ceremony and attends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WeddingGuestTest {
	/** player2 and player3 engaged, their wedding booked; player1 signs in during it and sees its notice. */
	static void bookedWedding(GameDriver game) throws Exception {
		OtherPlayer two = new OtherPlayer(game.server, "player2");
		OtherPlayer three = new OtherPlayer(game.server, "player3");
		game.server.accounts.get("player2").user.put("FBMoney", 30);
		two.send("user", "couple", "propose", new JSONObject().put("uId2", three.uid).put("ring", 0).put("msg", "hi"));
		three.send("user", "couple", "agree", new JSONObject().put("Id", 1));
		GameServer.setDayTime(1800);
		int hour = (int) (System.currentTimeMillis() / 1000) + GameServer.clockShift + 1800;
		two.send("user", "couple", "reserveWedding", new JSONObject().put("sTime", hour).put("size", 0));
		GameServer.setDayTime(3600 + 60);
		game.play("src/test/resources/play/start.txt");
		WeddingTest.wait(game, "#14 Button at 334,281");
	}

	@Test
	public void aGuestGoesToAnotherCouplesWedding() throws Exception {
		GameDriver game = new GameDriver();
		try {
			bookedWedding(game);
			game.step("tap 380 300");
			// The couple's ceremony; the guest attends it.
			WeddingTest.wait(game, "WeddingScreen at 0,0");
			WeddingTest.wait(game, "\"player3\"");
			assertTrue(game.waitFor("\"player2\""), game.screen().contains("\"player2\""));
			game.step("tap 57 137");
			JSONObject couple = game.server.accounts.get("player2").user.getJSONObject("myCouple");
			for (int f = 0; f < 600 && couple.getInt("wpCount") == 0; f += 10) {
				game.frames(10);
			}
			assertEquals("player1", couple.getString("wDesc2"));
			assertEquals(10, game.server.accounts.get("player1").user.getInt("YueLi"));
		} finally {
			game.stop();
		}
	}
}
