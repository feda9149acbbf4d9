package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The treasure map (scene 10) from the ring of the village's dungeon building (type 3020, entry
 * 32): the map laid from the Treasure seed, entered on the stand-in (an entry of the cycle), the
 * team fetched for it; a team with no pet standing asks for a revive first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TreasureMapTest {
	/**
	 * The stand-in's village gains a dungeon building at tile 18,18 (a new village has none) and is
	 * entered again (scene 3, as after a login); the building's ring, then its entry 32.
	 */
	static MapScene openMap(GameDriver game, boolean team, int entriesUsed) throws Exception {
		return openMap(game, team, entriesUsed, "");
	}

	/** As above, with the map a last session saved on the stand-in (its file, "" for none). */
	static MapScene openMap(GameDriver game, boolean team, int entriesUsed, String file) throws Exception {
		// A player in the treasure map's day with its building (3020); with the team, one who has
		// done the formation's guide (10005).
		game.server.starting = account -> {
			account.user.put("MyTreasure", new JSONObject().put("enterTimes", entriesUsed).put("enterDateline", (int) (System.currentTimeMillis() / 1000)).put("file", file));
			account.buildings.put(new JSONObject().put("mybId", 90).put("bId", 3020)
				.put("coordinate", "18,18").put("level", 1).put("isConfirm", 1));
		};
		game.startAfter(team ? new String[] {"10005"} : new String[0]);
		GameState2 state = GameState2.getInstance();
		if (team) {
			// The starting pet into the team (as FormationTest does).
			for (String step : new String[] {"tap 270 86", "tap 201 90", "frames 20", "tap 280 100", "frames 10", "tap 55 215", "frames 10", "tap 50 20", "frames 20"}) {
				game.step(step);
			}
		}
		game.frames(60);
		game.step("tap 292 256");
		game.frames(30);
		game.step("tap 344 250");
		game.frames(100);
		return (MapScene) brinetec.view.Scene.findChild(state.dialogLayer, state.cfgSlotI, true);
	}

	@Test
	public void entersTheMapWithTheTeam() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MapScene map = openMap(game, true, 0);
			assertEquals(2, map.state);
			GameState2 state = GameState2.getInstance();
			assertEquals(1, state.seedState.mapBoard.objects.list.size());
			assertNotNull(state.seedState.mapBoard.slotPool);
			JSONObject treasure = game.server.accounts.get("player1").user.getJSONObject("MyTreasure");
			assertEquals(1, treasure.getInt("enterTimes"));
			assertEquals(state.seedState.mapFile.toString(), treasure.getString("file"));
			assertFalse(game.screen(), game.screen().contains("StageScene"));
		} finally {
			game.stop();
		}
	}
}
