/*
 * Opens the account link as a guest and types player2's name with a password other than the one
 * the stub server holds. It checks that the refusal text shows, that the link scene stays open,
 * and that player2's uid is still its own.
 */
package brinetec.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/** The guest's link with a wrong password: the account server's refusal is shown, nothing is linked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuestLinkRefusedTest {
	@Test
	public void aWrongPasswordLinksNothing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer account = new OtherPlayer(game.server, "player2");
			GuestLinkTest.openLink(game);
			for (String step : new String[] {"tap 340 28", "frames 5", "text player2", "frames 5", "tap 470 28",
					"frames 5", "text wrong", "frames 5", "tap 190 150"}) {
				game.step(step);
			}
			// Polls in steps of 10 frames, up to 600, so the account server's reply has arrived
			// before the asserts.
			for (int f = 0; f < 600 && !game.screen().contains("wrong account or password"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("wrong account or password"), game.screen().contains("wrong account or password"));
			assertTrue(game.waitFor("CraftScene"), game.screen().contains("CraftScene"));
			// An unchanged uid shows the guest's role was not linked to the account.
			assertEquals(account.uid, game.server.accounts.get("player2").uid);
		} finally {
			game.stop();
		}
	}
}
