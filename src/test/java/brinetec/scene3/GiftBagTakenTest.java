/*
 * Signs in through GiftBagTest's shared steps, marks player1 on the game server as already holding
 * the gift bag, then chooses and confirms a role, and expects the refusal message while GameScene
 * stays up.
 */
package brinetec.scene3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A role that has received the gift bag before is refused: the server's message shows, the list stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GiftBagTakenTest {
	@Test
	public void secondGiftBagIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			for (String step : GiftBagTest.SIGN_IN) {
				game.step(step);
			}
			// Set after sign-in but before the confirm taps, so the server's check sees it when
			// the claim arrives.
			game.server.accounts.get("player1").user.put("giftBag", true);
			for (String step : new String[] {"tap 450 60", "frames 30", "tap 440 60", "frames 30"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"gift bag already received\"") && screen.contains("GameScene"));
		} finally {
			game.stop();
		}
	}
}
