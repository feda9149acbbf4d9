package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A message left on a guild member's name card shows on its board and stays with the card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CardMessageTest {
	@Test
	public void aMessageIsLeftOnTheCard() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			member.send("villagecp", "nameCard", "addMsg", new JSONObject().put("uId2", member.uid).put("msg", "Welcome"));
			// The guild entry, the hall, its members entry; the member's row, its card button; the board's Write.
			NameCardTest.openCard(game);
			for (String step : new String[] {"tap 380 228", "frames 20", "text Hello from player1", "frames 60"}) {
				game.step(step);
			}
			String card = game.screen();
			// The card's owner (read with the card) and both messages on its board.
			assertTrue(card, card.contains("\"player2\"") && card.contains("\"Welcome\"") && card.contains("\"Hello from player1\""));
			JSONObject board = member.send("villagecp", "nameCard", "getMsgs", new JSONObject().put("uId2", member.uid));
			assertEquals(2, board.getJSONObject("myNameCard").getJSONArray("msgs").length());
		} finally {
			game.stop();
		}
	}
}
