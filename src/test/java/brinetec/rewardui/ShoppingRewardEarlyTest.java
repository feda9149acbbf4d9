package brinetec.rewardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The daily spending reward is refused, with the game's text, while its days still run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ShoppingRewardEarlyTest {
	@Test
	public void isRefusedBeforeTheSettlement() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			int fb = game.server.accounts.get("player1").user.optInt("FBMoney");
			game.tapHint(26);
			for (int f = 0; f < 600 && !game.screen().contains("RewardScreen"); f += 10) {
				game.frames(10);
			}
			game.frames(30);
			game.step("tap 380 254");
			game.frames(30);
			String screen = game.screen();
			// the days still run: the text for a claim before the settlement (1354962), nothing given
			assertTrue(screen, screen.contains("\"1354962\""));
			assertEquals(fb, game.server.accounts.get("player1").user.optInt("FBMoney"));
			assertEquals(0, game.server.accounts.get("player1").user.optInt("shoppingReward"));
		} finally {
			game.stop();
		}
	}
}
