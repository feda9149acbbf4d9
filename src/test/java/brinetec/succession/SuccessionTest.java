package brinetec.succession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.companion.Pet;
import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Succession (scene 33) from the ring of the village's succession building (type 3021, which the
 * stand-in's new village lacks: the test puts it in the player's village, which the village then
 * loads again): a pet of the Succession seed's least level passes its level, gifts and stats on to
 * a pet of its kind, for money and YueLi by the level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SuccessionTest {
	@Test
	public void passesALevelAndAGiftOnOnceTheYueLiIsThere() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			JSONObject donor = player.pets.getJSONObject(0).put("pLevel", 5);
			JSONObject receiver = new JSONObject(donor.toString()).put("mypId", 2).put("pLevel", 1);
			donor.getJSONObject("petGift").getJSONObject("HP").put("Level", 4).put("Color", 2);
			player.pets.put(receiver);
			open(game);
			// the donor from the left list, the receiver from the right, then the confirm's yes
			for (String step : new String[] {"tap 140 150", "frames 30", "tap 390 85", "frames 30", "tap 429 150", "frames 30",
					"tap 390 85", "frames 30", "tap 240 285", "frames 30", "tap 440 60"}) {
				game.step(step);
			}
			// 5 levels cost 2 * 10 YueLi (a step of 2), which the player lacks
			assertTrue(game.waitFor("\"1406079\""), game.screen().contains("\"1406079\""));
			game.frames(40);
			player.user.put("YueLi", 20);
			GameState2.getInstance().playerData.attributes.set(7, 20);
			game.step("tap 240 285");
			game.frames(30);
			game.step("tap 440 60");
			game.frames(60);

			assertEquals(1, donor.getInt("Succession"));
			assertEquals(4, receiver.getInt("pLevel"));
			assertEquals(2, receiver.getJSONObject("petGift").getJSONObject("HP").getInt("Level"));
			assertEquals(2, receiver.getJSONObject("petGift").getJSONObject("HP").getInt("Color"));
			assertEquals(800, player.user.getInt("money"));
			assertEquals(0, player.user.getInt("YueLi"));
			Pet inheritor = GameState2.getInstance().petTable.petList.findActive(2);
			assertEquals(4, inheritor.getLevel());
			assertEquals(1, inheritor.inherit);
			assertEquals(800, GameState2.getInstance().playerData.attributes.get(3));
		} finally {
			game.stop();
		}
	}

	/** Puts the succession building into the player's village, signs in again and opens it. */
	static void open(GameDriver game) throws Exception {
		game.build(3021);
		game.openRing();
		game.frames(30);
		assertTrue(game.waitFor("SuccessionScreen"), game.screen().contains("SuccessionScreen"));
	}
}
