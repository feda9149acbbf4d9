package brinetec.scene3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The sign-in from the menu (its account text set, dataText) shows the account's roles for the
 * gift bag (GameScene): the role chosen and confirmed receives it on the game server, the list
 * closes and the sign-in goes on into the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GiftBagTest {
	/** start.txt up to the role list, which it closes. */
	static final String[] SIGN_IN = {"frames 60", "tap 275 65", "frames 60", "tap 300 85", "text player1", "tap 410 85",
			"text secret1", "tap 120 125", "text secret1", "tap 300 165", "frames 60"};

	@Test
	public void chosenRoleReceivesTheGiftBag() throws Exception {
		GameDriver game = new GameDriver();
		try {
			for (String step : SIGN_IN) {
				game.step(step);
			}
			assertTrue(game.waitFor("GameScene at 64,20"), game.screen().contains("GameScene") && game.screen().contains("player1\""));
			for (String step : new String[] {"tap 450 60", "frames 30", "tap 440 60", "frames 60", "frames 60"}) {
				game.step(step);
			}
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene") && !screen.contains("GameScene"));
			assertTrue(game.server.accounts.get("player1").user.getBoolean("giftBag"));
		} finally {
			game.stop();
		}
	}
}
