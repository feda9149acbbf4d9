/*
 * Starts a player past guide 10021, taps the gacha's marker in the village hint list and waits for
 * the gacha menu screen.
 */
package brinetec.village11;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The gacha's marker in the village's hint list (31, or 34 while a free draw is ready) opens the gacha. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GachaMarkerTest {
	@Test
	public void theMarkerOpensTheGacha() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10021");
			game.frames(30);
			// The village scene is looked up in the dialog layer by the menu view's name; its
			// cityAlertFlag picks which hint number the marker has.
			brinetec.village.VillageScene menu = (brinetec.village.VillageScene) GameState2.getInstance().dialogLayer.getChildView(GameState2.getInstance().menuViewName, true);
			game.tapHint(menu.cityAlertFlag ? 34 : 31);
			// Polls in 10-frame steps for up to 600 frames and stops as soon as the gacha screen
			// shows.
			for (int f = 0; f < 600 && !game.screen().contains("GachaMenuScreen"); f += 10) game.frames(10);
			assertTrue(game.waitFor("GachaMenuScreen"), game.screen().contains("GachaMenuScreen"));
		} finally {
			game.stop();
		}
	}
}
