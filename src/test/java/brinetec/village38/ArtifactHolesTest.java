/*
 * Opens a VIP 2 player's artifact upgrade panel, unlocks the second hole, then refreshes the open
 * holes, checking the gold left after each step and that the client's slot ids match the server
 * record.
 */
package brinetec.village38;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A forged artifact's holes from its upgrade panel: unlock (39) draws slot B from its recipe's hole2
 * for unlockFBPrice, and VIP 2's refresh (46) draws its open holes again for refreshFBPrice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactHolesTest {
	@Test
	public void unlocksAndRefreshesTheHoles() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactUpgradeTest.open(game, 2);
			JSONObject user = game.server.accounts.get("player1").user;
			assertTrue(game.waitFor("#39 Button at 5,65"), game.screen().contains("#39 Button at 5,65"));
			// Taps the unlock button at 5,65 and, 60 frames later, the dialog's confirm at 445,63.
			game.step("tap 47 78");
			game.frames(60);
			game.step("tap 445 63");
			// The unlock button leaves the panel once slot B is open, which ends this wait.
			for (int f = 0; f < 600 && game.screen().contains("#39 Button at 5,65"); f += 10) {
				game.frames(10);
			}
			JSONObject artifact = user.getJSONArray("myArtifacts").getJSONObject(0);
			assertFalse(game.screen(), game.screen().contains("#39 Button at 5,65"));
			assertTrue(game.waitFor("#32 Label"), game.screen().contains("#32 Label"));
			// Either of the two ids passes, as the test does not fix which one is drawn.
			assertTrue("50053;50055".contains(artifact.getString("BId")));
			// ArtifactUpgradeTest.open starts the player with 100 gold and the unlock takes 10:
			// 100 - 10 = 90.
			assertEquals(90, user.getInt("FBMoney"));
			game.step("tap 395 168");
			game.frames(60);
			game.step("tap 445 63");
			// The refresh takes another 10: 90 - 10 = 80, so the loop waits for that value.
			for (int f = 0; f < 600 && user.getInt("FBMoney") != 80; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			assertEquals(80, user.getInt("FBMoney"));
			// The client's slot ids must follow the server's values after the refresh, not those
			// from before it.
			assertEquals(artifact.getInt("AId"), GameState2.getInstance().artifactsData.findArtifactById(1).slotAId);
			assertEquals(artifact.getInt("BId"), GameState2.getInstance().artifactsData.findArtifactById(1).slotBId);
		} finally {
			game.stop();
		}
	}
}
