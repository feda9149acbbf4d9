package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState;
import zenlavia.game.GameDriver;

/** A friend removed from the village's friend list: his row's options, remove, confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FriendRemoveTest {
	@Test
	public void removeEndsTheFriendshipOnBothSides() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = FriendAcceptTest.openInvitations(game);
			// Accept; the guide's end, the messages scene closed; the friend list, the friend's row.
			for (String step : new String[] {"tap 355 65", "frames 60", "tap 475 250", "frames 60", "tap 520 20", "frames 30",
					"tap 160 215", "frames 40", "tap 300 60", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.screen(), game.screen().contains("PopupView") && game.screen().contains("\"player2\""));
			// Its first option (remove, as he is a friend), then yes.
			game.step("tap 400 15");
			game.step("frames 30");
			game.step("tap 440 60");
			game.step("frames 40");
			// His row leaves the friend list at once.
			assertFalse(game.screen(), game.screen().contains("\"player2\""));
			assertEquals(0, game.server.accounts.get("player1").friends.size() + game.server.byUid.get(other.uid).friends.size());
			assertFalse(GameState.getInstance().dataStore.contains(other.uid));
		} finally {
			game.stop();
		}
	}
}
