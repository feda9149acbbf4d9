package brinetec.claim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.radar2.RadarCatchTest;
import brinetec.radar2.RadarScene;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * A pet the radar catches while the player's own pets fill the list comes reserved: the catch says
 * the list is full, and the pet waits in the pet list's bag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FullListCatchTest {
	@Test
	public void aCatchWithTheListFullGoesToTheBag() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player1");
			GameServer.Account player = game.server.accounts.get("player1");
			player.user.put("populationNumMax", 1).put("monBallNum", 1);
			game.play("src/test/resources/play/login.txt");
			GameState2 state = GameState2.getInstance();
			// the radar, a found pet's panel, its ball catch
			RadarScene radar = RadarCatchTest.openRadar(game);
			RadarCatchTest.openPoint(game, 0);
			game.step("tap 230 84");
			for (int f = 0; f < 600 && !game.screen().contains("\"1232628\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("\"1232628\""), game.screen().contains("\"1232628\""));
			JSONObject caught = player.pets.getJSONObject(1);
			assertEquals(1, caught.getInt("pStatusTemp"));
			assertTrue(state.petTable.petList.findReserve(caught.getInt("mypId")) != null);
		} finally {
			game.stop();
		}
	}
}
