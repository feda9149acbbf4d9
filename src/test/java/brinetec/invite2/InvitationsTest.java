package brinetec.invite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The invitations tab of the game's menu (listed while the sign-in's InviCode is open): it shows the
 * friends the player's code brought in and takes a reward once enough came, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class InvitationsTest {
	@Test
	public void claimsAReachedReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameServer.Account friend = new GameServer.Account();
			friend.uid = 20001;
			friend.user = new JSONObject().put("uId", friend.uid).put("invitedBy", String.valueOf(game.server.accounts.get("player1").uid));
			game.server.byUid.put(friend.uid, friend);
			claimFirstReward(game, "1 / 10");
			// The popup with the reward stays 30 frames.
			boolean shown = false;
			for (int i = 0; i < 30 && !shown; i++) {
				game.step("frames 3");
				shown = game.screen().contains("+100");
			}
			assertTrue(game.screen(), shown);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1100, user.getInt("money"));
			assertEquals("10", user.getString("inviStatus"));
			assertTrue(game.waitFor("#28 Button at 419,200 size 105x30 (tap) (off)"), game.screen().contains("#28 Button at 419,200 size 105x30 (tap) (off)"));
		} finally {
			game.stop();
		}
	}

	/** Opens the tab from the village's menu button, checks the count it shows, taps the first reward. */
	static void claimFirstReward(GameDriver game, String count) throws Exception {
		for (String step : new String[] {"tap 380 85", "frames 60", "drag 500 64 100 64", "frames 20", "drag 500 64 100 64",
				"frames 20", "tap 300 64", "frames 60"}) {
			game.step(step);
		}
		assertTrue(game.screen(), game.screen().contains("\"" + count + "\""));
		for (String step : new String[] {"drag 240 280 240 70", "frames 30", "tap 470 215"}) {
			game.step(step);
		}
	}
}
