package brinetec.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The strengthen preview reckons an eaten pet's exp with the rates of the level table (seed
 * petLevel): a pet of another type gives max(20, 20 * 150 / 100) = 30, level 2 and 10 towards 30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetStrengthenPreviewTest {
	@Test
	public void previewShowsTheRatedExp() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			GameServer.Account player = game.server.accounts.get("player1");
			JSONObject food = new JSONObject(player.pets.getJSONObject(0).toString()).put("mypId", 2).put("pId", 801)
				.put("dateline", player.pets.getJSONObject(0).getInt("dateline") + 1);
			player.pets.put(food);
			state.petTable.loadMyPets(new DataNode(new JSONObject().put("mypets", new JSONArray().put(food)).toString()));
			player.user.put("level", 2);
			state.playerData.attributes.set(9, 2);
			for (String step : new String[] {"frames 30", "tap 270 86", "tap 90 90", "frames 20", "tap 35 90", "frames 20",
					"tap 395 250", "frames 40", "tap 280 75", "frames 30"}) {
				game.step(step);
			}
			// the level bar full (level 2 reached), the next one 10 of 30 along
			assertTrue(game.screen(), game.screen().contains("#7 ListItem at 10,35 size 200x15")
				&& game.screen().contains("#8 ListItem at 10,35 size 73x15"));
			// strengthen, then yes to the rare pet's question: the stand-in reckons as the preview did
			game.step("tap 60 257");
			for (int f = 0; f < 600 && !game.screen().contains("\"messageBox\""); f += 10) {
				game.frames(10);
			}
			game.step("tap 337 63");
			for (int f = 0; f < 600 && player.pets.length() > 1; f += 10) {
				game.frames(10);
			}
			assertEquals(2, player.pets.getJSONObject(0).getInt("pLevel"));
			assertEquals(10, player.pets.getJSONObject(0).getInt("pLevelExp"));
		} finally {
			game.stop();
		}
	}
}
