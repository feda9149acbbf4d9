package brinetec.village29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The recharge list's VIP button shows the VIP levels from the seed tables; a player who has
 * reached a level takes its rewards (VipPrivilege: gold 1000, diamond 10) once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VipPanelTest {
	@Test
	public void aReachedLevelGivesItsRewardsOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has reached VIP level 1
			game.server.starting = account -> account.user.put("vipLevel", 1);
			game.play("src/test/resources/play/start.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			game.step("tap 270 150");
			game.step("frames 30");
			game.step("tap 270 20");
			game.step("frames 30");
			String screen = game.waitFor("VipPanelScreen");
			assertTrue(screen, screen.contains("VipPanelScreen"));
			// The panel opens on the level after the player's; button 33 pages back to level 1.
			game.step("tap 350 60");
			game.step("frames 120");
			game.step("tap 170 200");
			game.step("frames 30");
			assertEquals(2000, user.getInt("money"));
			assertEquals(10, user.getInt("FBMoney"));
			assertEquals(2000, GameState2.getInstance().getCounter(3));
			game.step("tap 170 200");
			game.step("frames 30");
			assertEquals(2000, user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
