/*
 * Takes a fresh player from start.txt into the VIP panel by taps and checks that claiming a
 * level's rewards shows a refusal and leaves the gold unchanged.
 */
package brinetec.village29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A VIP level's rewards are refused, with the game's message, while the player is below it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VipLevelTooLowTest {
	@Test
	public void refusesAnUnreachedLevel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// The same taps as VipPanelTest, but with no starting vipLevel and no paging back, so
			// the tap at 170,200 claims a level the player has not reached.
			game.step("tap 270 150");
			game.step("frames 30");
			game.step("tap 270 20");
			game.step("frames 30");
			game.step("tap 170 200");
			String screen = game.waitFor("\"Vip\u7b49\u7ea7\u4e0d\u591f\u3002\"");
			assertTrue(screen, screen.contains("\"Vip\u7b49\u7ea7\u4e0d\u591f\u3002\""));
			// Gold stays at 1000, where VipPanelTest sees 2000 after a granted claim.
			assertEquals(1000, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
