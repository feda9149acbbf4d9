package brinetec.screen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The village's recharge button opens the recharge list (scene 56) with the server's offers; an
 * offer's order goes out through the channel, is never paid, and gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RechargeTest {
	@Test
	public void anOfferIsOrderedAndLeftUnpaid() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 270 150");
			game.step("frames 30");
			String screen = game.waitFor("BattleScene");
			assertTrue(screen, screen.contains("BattleScene"));
			assertTrue(screen, screen.contains("#2 Label at 118,90 size 105x38 \"60 FB\""));
			game.step("tap 100 110");
			game.step("frames 30");
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
			assertEquals(0, GameState2.getInstance().getCounter(0));
		} finally {
			game.stop();
		}
	}
}
