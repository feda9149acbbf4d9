package brinetec.villagebonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village bonus: the village's data (myBonus) holds today's day untaken, so its hint (23)
 * shows; it opens the bonus days, whose Claim takes today's coins on both sides once, and the hint
 * goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageBonusTest {
	@Test
	public void takesTodaysBonusOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(23);
			game.frames(30);
			assertTrue(game.waitFor("VillageBonusScene"), game.screen().contains("VillageBonusScene"));
			game.step("tap 220 270");
			game.frames(30);
			for (int f = 0; f < 600 && game.server.accounts.get("player1").user.getInt("money") == 1000; f += 10) {
				game.frames(10);
			}
			assertEquals(1100, game.server.accounts.get("player1").user.getInt("money"));
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"1100\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"1100\""));
			game.frames(60);
			assertEquals(-1, game.hintIndex(23));
		} finally {
			game.stop();
		}
	}
}
