package brinetec.village11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The gacha (scene 39) from the village's hint list (entry 14): three pools, each with its free
 * draw of the day, which brings a new pet; the pool's next draw is paid in FB, refused without.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GachaTest {
	@Test
	public void theFreeDrawBringsAPetAndThePaidOneWantsFb() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10021");
			game.step("frames 30");
			game.tapHint(14);
			game.step("frames 60");
			String screen = game.waitFor("GachaMenuScreen");
			assertTrue(screen, screen.contains("GachaMenuScreen"));
			assertEquals(screen, 3, screen.split("\"1092412\"").length - 1);
			game.step("tap 95 147");
			game.step("frames 60");
			assertTrue(game.waitFor("PetResultScreen"), game.screen().contains("PetResultScreen"));
			assertEquals(2, game.server.accounts.get("player1").pets.length());
			game.step("tap 550 20");
			game.step("frames 40");
			game.step("tap 95 192");
			screen = game.screen();
			assertTrue(screen, screen.contains("#19 Label at 25,80 size 140x40 \"1092405\""));
			assertTrue(screen, screen.contains("\"922050\""));
			assertEquals(2, game.server.accounts.get("player1").pets.length());
		} finally {
			game.stop();
		}
	}
}
