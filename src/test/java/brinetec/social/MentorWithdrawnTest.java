package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Agreeing to a master's request he has since withdrawn shows the server's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorWithdrawnTest {
	@Test
	public void aWithdrawnRequestIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer master = new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			int me = game.server.accounts.get("player1").uid;
			master.send("villagecp", "mentor", "applyAsM", new JSONObject().put("uIdA", me).put("sIdA", 1));
			// The messages scene, its first tab (which fetches the request), the mentor tab.
			for (String step : new String[] {"frames 120", "tap 30 224", "frames 20", "tap 57 64", "frames 40", "tap 200 20",
					"frames 60", "drag 400 20 10 20", "frames 10", "drag 400 20 10 20", "frames 10", "drag 400 20 10 20",
					"frames 10", "tap 200 20", "frames 40"}) {
				game.step(step);
			}
			master.send("villagecp", "mentor", "disengage", new JSONObject().put("id", 1));
			// Agree; the refusal shows for a moment.
			game.step("tap 275 65");
			assertTrue(game.screen(), game.screen().contains("\"no such request\""));
			assertEquals(0, master.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip").length());
		} finally {
			game.stop();
		}
	}
}
