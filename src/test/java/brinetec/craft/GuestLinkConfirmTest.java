/*
 * Signs a guest into the account link with an account whose role has reached level 5, and checks
 * that the link waits for the player: the warning naming level 5 shows while the account keeps its
 * own uid, and only the confirming tap gives the account the guest's uid.
 */
package brinetec.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/** An account whose own role has been played is linked to the guest only once the player confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuestLinkConfirmTest {
	@Test
	public void aPlayedAccountAsksFirst() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer account = new OtherPlayer(game.server, "player2");
			// Level 5 makes player2's role one that has been played, so the link must ask before
			// replacing it.
			game.server.accounts.get("player2").user.put("level", 5);
			GuestLinkTest.openLink(game);
			// Read before the link: this guest uid is what player2 should carry after the
			// confirmation.
			int guest = GameState2.getInstance().playerData.uid;
			for (String step : new String[] {"tap 340 28", "frames 5", "text player2", "frames 5", "tap 470 28",
					"frames 5", "text secret2", "frames 5", "tap 190 150"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && !game.screen().contains("level 5 will be left"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("level 5 will be left"), game.screen().contains("level 5 will be left"));
			// While the question is shown, nothing is linked yet.
			assertEquals(account.uid, game.server.accounts.get("player2").uid);
			game.step("frames 20");
			game.step("tap 445 60");
			for (int f = 0; f < 600 && !game.screen().contains("\"1161564\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("\"1161564\""), game.screen().contains("\"1161564\""));
			assertEquals(guest, game.server.accounts.get("player2").uid);
		} finally {
			game.stop();
		}
	}
}
