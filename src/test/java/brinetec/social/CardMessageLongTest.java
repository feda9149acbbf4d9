/*
 * As player1, opens a guild member's name card, types a 129-character message on its board, then
 * checks that notice 1456242 shows and that the board holds no messages.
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

/** A message longer than 128 characters is not left on a name card: the board says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CardMessageLongTest {
	@Test
	public void aTooLongMessageStaysUnsent() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The member returned here is the player whose card is opened and who reads his own
			// board at the end.
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			NameCardTest.openCard(game);
			// 129 characters is one more than the 128 the class comment allows.
			for (String step : new String[] {"tap 380 228", "frames 20", "text " + "x".repeat(129)}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"1456242\""), game.screen().contains("\"1456242\""));
			// Zero messages in the member's own getMsgs answer shows the message never reached the
			// server.
			assertEquals(0, member.send("villagecp", "nameCard", "getMsgs", new JSONObject().put("uId2", member.uid))
					.getJSONObject("myNameCard").getJSONArray("msgs").length());
		} finally {
			game.stop();
		}
	}
}
