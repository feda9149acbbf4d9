/*
 * Opens the yellow exchange through YellowExchangeTest.open, then reads the village scene's hint
 * list straight from the game state and checks that no entry is of kind 32.
 */
package brinetec.village30;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import zenlavia.game.GameDriver;

/** The shop exchange hint (kind 32) leaves the village's hint bar once the exchange was seen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ExchangeHintTest {
	@Test
	public void hintGoesAfterAVisit() throws Exception {
		GameDriver game = new GameDriver();
		try {
			YellowExchangeTest.open(game, 30);
			game.frames(30);
			GameState2 state = GameState2.getInstance();
			// The village scene is looked up under the dialog layer by the current menu view name;
			// its main panel's data source holds the hint kinds as IntValue entries.
			ObjectList hints = ((brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true))
					.mainPanel.dataSource;
			for (int i = 0; i < hints.size(); i++) {
				assertFalse(((IntValue) hints.get(i)).value == 32);
			}
		} finally {
			game.stop();
		}
	}
}
