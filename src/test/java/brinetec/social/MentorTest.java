package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Another player asks player1 to be his apprentice; player1 agrees from the messages' mentor tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorTest {
	/**
	 * player2 asks player1 to be his apprentice; player1 opens the messages scene by the friend guide's
	 * hotspot and Go, its first tab (which fetches the request), then the mentor tab.
	 */
	static OtherPlayer openRequest(GameDriver game) throws Exception {
		OtherPlayer master = new OtherPlayer(game.server, "player2");
		game.play("src/test/resources/play/start.txt");
		int me = game.server.accounts.get("player1").uid;
		master.send("villagecp", "mentor", "applyAsM", new JSONObject().put("uIdA", me).put("sIdA", 1));
		for (String step : new String[] {"frames 120", "tap 30 224", "frames 20", "tap 57 64", "frames 40", "tap 200 20",
				"frames 60", "drag 400 20 10 20", "frames 10", "drag 400 20 10 20", "frames 10", "drag 400 20 10 20",
				"frames 10", "tap 200 20", "frames 40"}) {
			game.step(step);
		}
		return master;
	}

	@Test
	public void anApprenticeAgreesToHisMaster() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer master = openRequest(game);
			// The mentor tab holds the request, from its master; Agree.
			assertTrue(game.screen(), game.screen().contains("MentorScene") && game.screen().contains("\"player2\""));
			game.step("tap 275 65");
			game.step("frames 60");
			assertFalse(game.screen(), game.screen().contains("MentorScene"));
			JSONObject ship = master.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip").getJSONObject(0);
			assertEquals(game.server.accounts.get("player1").uid, ship.getInt("uIdA"));
			assertEquals(1, ship.getInt("status"));
		} finally {
			game.stop();
		}
	}
}
