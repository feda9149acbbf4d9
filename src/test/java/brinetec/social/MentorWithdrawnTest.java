/*
 * Checks that agreeing to a mentor request the master has since withdrawn makes no mentorship.
 * MentorTest.openRequest has player2 ask player1 and opens the mentor tab. The withdrawal then
 * goes straight to the test server. The Agree tap must bring up the refusal text.
 */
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
			OtherPlayer master = MentorTest.openRequest(game);
			// The withdrawal comes after the tab has already fetched the request. So the row and
			// its Agree button still show while the server no longer holds the request.
			master.send("villagecp", "mentor", "disengage", new JSONObject().put("id", 1));
			// Agree; the refusal shows for a moment.
			game.step("tap 275 65");
			assertTrue(game.waitFor("\"no such request\""), game.screen().contains("\"no such request\""));
			// An empty list on the master's side shows that the late Agree created nothing.
			assertEquals(0, master.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip").length());
		} finally {
			game.stop();
		}
	}
}
