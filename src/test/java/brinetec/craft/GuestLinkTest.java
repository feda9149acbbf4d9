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

/**
 * A guest (the start menu's button 16) plays without an account; the settings' account row for a
 * guest (GiftPanel) opens the account link (CraftScene), which signs an account in and links the
 * guest's role to it, so that the account's sign-in enters that role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuestLinkTest {
	/** Signs in as a guest and opens the account link from the settings' account rows. */
	static void openLink(GameDriver game) throws Exception {
		for (String step : new String[] {"frames 60", "tap 380 80", "frames 120", "tap 120 80"}) {
			game.step(step);
		}
		for (int f = 0; f < 600 && !game.screen().contains("IslandScene"); f += 10) {
			game.frames(10);
		}
		for (String step : new String[] {"frames 30", "tap 380 85", "frames 60", "drag 300 300 300 90", "frames 5",
				"drag 300 300 300 90", "frames 5", "drag 300 300 300 150", "frames 40", "tap 442 150", "frames 40"}) {
			game.step(step);
		}
	}

	@Test
	public void guestLinksToAnAccount() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2");
			openLink(game);
			assertTrue(game.waitFor("CraftScene"), game.screen().contains("CraftScene"));
			int guest = GameState2.getInstance().playerData.uid;
			// The sign-in page: the account's name and password, then the link.
			for (String step : new String[] {"tap 340 28", "frames 5", "text player2", "frames 5", "tap 470 28",
					"frames 5", "text secret2", "frames 5", "tap 190 150"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && !game.screen().contains("\"1161564\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("\"1161564\""), game.screen().contains("\"1161564\""));
			// The account's sign-in now enters the guest's role.
			assertEquals(guest, game.server.accounts.get("player2").uid);
			assertEquals("secret2", game.server.accounts.get("player2").password);
		} finally {
			game.stop();
		}
	}
}
