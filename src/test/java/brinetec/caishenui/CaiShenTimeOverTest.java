package brinetec.caishenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/** Once the draws' time runs out (the seed's duration from registration), a draw is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CaiShenTimeOverTest {
	@Test
	public void aDrawAfterItsTimeIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who registered a week less three minutes before (the seed's duration), signs in
			// and opens the draws while they last
			GameServer.clockShift = 180 - 604800;
			int end = game.server.byUid.get(new OtherPlayer(game.server, "player1").uid).user.getInt("registerDate") + 604800;
			GameServer.clockShift = 0;
			game.play("src/test/resources/play/login.txt");
			game.tapHint(21);
			assertTrue(game.waitFor("#58 Button at 5,45 size 105x38 (tap)"), game.screen().contains("#58 Button at 5,45 size 105x38 (tap)"));
			for (int f = 0; f < 30000 && GameState2.getInstance().calendarEnd.now() < end; f += 10) {
				game.frames(10);
			}
			game.step("tap 50 60");
			for (int f = 0; f < 300 && !game.screen().contains("1023295"); f += 10) game.frames(10);
			assertTrue(game.waitFor("1023295"), game.screen().contains("1023295"));
			assertEquals(0, GameState2.getInstance().caiShenState.usedDraws);
		} finally {
			GameServer.clockShift = 0;
			game.stop();
		}
	}
}
