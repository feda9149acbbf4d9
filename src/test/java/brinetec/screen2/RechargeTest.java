package brinetec.screen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The village's recharge button opens the recharge list (scene 56) with the server's offers; an
 * offer's order goes out through the channel (Go2Play: the game server's payalipay.php makes the
 * Alipay order, which PayTask answers unpaid), and gives nothing; the player is back at the offers.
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
			// The order is made on the stand-in and paid through Alipay off the game's thread.
			for (int f = 0; f < 600 && unpaid() == null; f += 10) {
				game.step("frames 10");
			}
			assertEquals("result:resultStatus={6001};memo={not paid};result={}", unpaid());
			assertEquals(1, game.server.accounts.get("player1").orders.size());
			assertTrue(game.server.accounts.get("player1").orders.get(0).contains("total_fee=\"6\""));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
			assertEquals(0, GameState2.getInstance().getCounter(0));
			// The payment's screen has left the offers, whose close goes back to the village.
			assertFalse(game.screen(), game.screen().contains("TaskScreen"));
			game.step("tap 50 20");
			assertTrue(game.waitFor("menuView"), game.screen().contains("menuView") && !game.screen().contains("BattleScene"));
		} finally {
			game.stop();
		}
	}

	/** The Alipay answer the channel logs, once it has come. */
	private static String unpaid() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("result:")) {
				return item.msg;
			}
		}
		return null;
	}
}
