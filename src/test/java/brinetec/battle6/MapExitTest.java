/*
 * Checks that leaving the treasure map and confirming reopens it as a new map scene: openMap
 * enters once with the team, the exit brings the player home, and the action left there opens the
 * map again, taking a second entry.
 */
package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Leaving the treasure map (its button 17, confirmed) goes home (scene 4), where the action the map
 * left (GameState2.mapCursor, type 3) opens the treasure map again, loaded afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MapExitTest {
	@Test
	public void exitGoesHomeAndOpensTheMapAfresh() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MapScene map = TreasureMapTest.openMap(game, true, 0);
			// The exit button, its confirm, then frames for the trip home and the reopening.
			for (String step : new String[] {"tap 57 64", "frames 30", "tap 337 63", "frames 150"}) {
				game.step(step);
			}
			GameState2 state = GameState2.getInstance();
			MapScene again = (MapScene) brinetec.view.Scene.findChild(state.dialogLayer, state.cfgSlotI, true);
			assertNotNull(game.screen(), again);
			// A different instance shows the map was built afresh rather than kept from before the
			// exit.
			assertNotSame(map, again);
			assertEquals(0, state.mapCursor.actionType);
			// openMap starts at 0 entries used; the first opening and the reopening each take one,
			// so 2.
			assertEquals(2, game.server.accounts.get("player1").user.getJSONObject("MyTreasure").getInt("enterTimes"));
		} finally {
			game.stop();
		}
	}
}
