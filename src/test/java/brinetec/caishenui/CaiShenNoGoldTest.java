package brinetec.caishenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** A fortune-god draw the player's FBMoney can't pay is refused before anything is counted or sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CaiShenNoGoldTest {
	@Test
	public void aDrawWithoutTheGoldIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// A gold of 0 signs the player in through start.txt, so the player holds no FBMoney.
			CaiShenTest.open(game, 0);
			game.step("tap 50 60");
			// Polls in steps of 10 frames, for at most 300 frames, so the test does not run on if
			// the refusal never shows.
			for (int f = 0; f < 300 && !game.screen().contains("922050"); f += 10) game.frames(10);
			assertTrue(game.waitFor("922050"), game.screen().contains("922050"));
			assertEquals(0, GameState2.getInstance().getGold());
			assertEquals(0, GameState2.getInstance().caiShenState.usedDraws);
		} finally {
			game.stop();
		}
	}
}
