/*
 * Reaches the invitations tab with player2's invitation listed, taps reject, waits for the row to
 * leave and then checks the server's accounts: player1 has no invitations left and neither player
 * gained a friend.
 */
package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer.Account;
import zenlavia.game.GameDriver;

/** A friend invitation rejected from the messages scene's invitations tab: no friends are made, and it leaves the tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FriendRejectTest {
	@Test
	public void rejectDropsTheInvitation() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = FriendAcceptTest.openInvitations(game);
			// Reject sits at x 430, to the right of the accept button at 355 that FriendAcceptTest
			// taps.
			game.step("tap 430 65");
			game.step("frames 60");
			// Waits up to 600 frames in 10-frame steps, ending early once the row is gone.
			for (int f = 0; f < 600 && game.screen().contains("\"player2 - Local 1\""); f += 10) {
				game.frames(10);
			}
			assertFalse(game.screen(), game.screen().contains("\"player2 - Local 1\""));
			Account me = game.server.accounts.get("player1");
			assertEquals(0, me.invites.size());
			// The sum of both friend lists covers both sides in one assertion; a friend on either
			// side makes it nonzero.
			assertEquals(0, me.friends.size() + game.server.byUid.get(other.uid).friends.size());
		} finally {
			game.stop();
		}
	}
}
