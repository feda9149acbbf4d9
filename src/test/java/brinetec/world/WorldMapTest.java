package brinetec.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The world map (scene 5) from the village's hint bar: the players nearby, the radar's next level
 * (bought with the gold; the one after refused while the player is below its level) and the radar's search
 * for wild pets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorldMapTest {
	@Test
	public void showsNearbyPlayersLevelsTheRadarAndSearches() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.Account near = new GameServer.Account();
			near.uid = 20001;
			near.user = new JSONObject().put("uId", near.uid).put("uName", "neighbour").put("level", 3).put("sex", 1)
				.put("serverId", "1").put("nation", "").put("uAvatar", "").put("lat", 2545100).put("lng", 12333100);
			game.server.accounts.put("neighbour", near);
			game.server.byUid.put(near.uid, near);
			// 15 gold, as a recharge would leave it: the radar's level 2 costs 10
			game.server.starting = account -> account.user.put("FBMoney", 15);
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			// Hint 6, the world map.
			game.tapHint(6);
			assertTrue(game.waitFor("HomeView"), game.screen().contains("HomeView"));

			GameServer.Account player = game.server.accounts.get("player1");
			// the radar's window (1232622), tapped again while it hasn't come: a loaded machine lost the
			// tap on the map still coming in
			for (int f = 0; f < 3000 && !game.screen().contains("\"1232622\""); f += 10) {
				if (f % 300 == 0) {
					game.step("tap 32 300");
				}
				game.frames(10);
			}
			game.step("tap 380 260");
			// tapped again while the stand-in hasn't the next level: a loaded machine lost the tap
			for (int f = 0; f < 3000 && player.user.getInt("radarLevel") != 2; f += 10) {
				if (f % 300 == 290) {
					game.step("tap 380 260");
				}
				game.frames(10);
			}
			assertEquals(2, player.user.getInt("radarLevel"));
			assertEquals(5, player.user.getInt("FBMoney"));
			assertEquals(2, state.profile.radar.level);
			// level 3 asks the player's level 10 (and 50 gold): refused, nothing sent
			game.step("tap 32 300");
			game.step("tap 380 260");
			assertTrue(game.waitFor("\"922113\""), game.screen().contains("\"922113\""));
			assertEquals(2, player.user.getInt("radarLevel"));

			// the radar's window closed (its #44), the radar from the map's bar
			game.step("tap 100 260");
			for (int f = 0; f < 600 && game.screen().contains("\"1232622\""); f += 10) {
				game.frames(10);
			}
			game.step("tap 386 300");
			game.frames(30);
			assertTrue(game.waitFor("RadarScene"), game.screen().contains("RadarScene"));
			assertTrue(state.profile.radar.pets.size() > 0);
		} finally {
			game.stop();
		}
	}
}
