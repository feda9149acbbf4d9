package brinetec.caishenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/** Once the draws' time has run out (the seed's duration from registration), a draw is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CaiShenTimeOverTest {
	@Test
	public void aDrawAfterItsTimeIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			CaiShenTest.open(game, 0);
			GameServer.clockShift = 604800;
			GameState2.getInstance().calendarNow.addHours(168);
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
