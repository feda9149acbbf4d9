package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The treasure map once the cycle's entries (the Treasure seed's treasureTimes) are used: not entered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TreasureEntriesTest {
	@Test
	public void noEntryIsLeftOnceTheCycleIsUsed() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MapScene map = TreasureMapTest.openMap(game, false, 3);
			// Still 3: no entry was taken, where an entered map counts one more.
			assertEquals(3, game.server.accounts.get("player1").user.getJSONObject("MyTreasure").getInt("enterTimes"));
			// State 0, where an entered map stands at 2.
			assertEquals(0, map.state);
			assertNull(GameState2.getInstance().seedState.mapBoard.slotPool);
		} finally {
			game.stop();
		}
	}
}
