package brinetec.battle6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.dungeon.PlacedObject;
import zenlavia.game.GameDriver;

/** The treasure map a last session saved on the server, read back with the player data at login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TreasureSavedTest {
	/**
	 * A map saved on the stand-in comes back with the player data at login: the ring reopens it
	 * as it was (the team's place and blood) without a new entry.
	 */
	@Test
	public void reopensTheMapSavedOnTheServer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The map as an entry left it: the starting pet (mypId 1) in slot 6, down to 200 blood.
			MapScene map = TreasureMapTest.openMap(game, true, 1, "6,1,200;0,0,0;;0;1;-1,0,0;0;");
			assertEquals(2, map.state);
			GameState2 state = GameState2.getInstance();
			assertEquals(200, ((PlacedObject) state.seedState.mapBoard.objects.getAt(0)).value);
			assertEquals(1, game.server.accounts.get("player1").user.getJSONObject("MyTreasure").getInt("enterTimes"));
		} finally {
			game.stop();
		}
	}
}
