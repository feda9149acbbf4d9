package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Friends from the village's friend list: search a player by name and invite him. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FriendsTest {
	@Test
	public void searchAndInvite() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			// The friend list, its empty row (the search page), the name, the search.
			for (String step : new String[] {"tap 160 215", "tap 280 60", "tap 150 60", "text player2", "tap 310 60",
					"frames 20"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"player2 - Local 1\""), game.screen().contains("\"player2 - Local 1\""));
			// The row's invite, confirmed.
			game.step("tap 420 115");
			game.step("tap 440 60");
			game.step("frames 20");
			assertTrue(game.screen(), game.server.accounts.get("player2").invites.contains(game.server.accounts.get("player1").uid));
		} finally {
			game.stop();
		}
	}
}
