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
 * a pet of its kind, for money and YueLi by the level; with the YueLi spent the next is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SuccessionTest {
	/** The donor from the left list, the receiver from the right (each the list's first), then the confirm's yes. */
	static final String[] STEPS = {"tap 140 150", "frames 30", "tap 390 85", "frames 30", "tap 429 150", "frames 30",
		"tap 390 85", "frames 30", "tap 240 285", "frames 30", "tap 440 60"};

	@Test
	public void passesALevelAndAGiftOnOnceTheYueLiIsThere() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 20 YueLi and the pets, as a player who has played that far holds them
			game.server.starting = account -> {
				account.user.put("YueLi", 20);
				pets(account);
			};
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			JSONObject donor = player.pets.getJSONObject(0);
			JSONObject receiver = player.pets.getJSONObject(1);
			open(game);
			// 5 levels cost 2 * 10 YueLi (a step of 2)
			for (String step : STEPS) {
				game.step(step);
			}
			for (int f = 0; f < 600 && receiver.getInt("pLevel") == 1; f += 10) {
				game.frames(10);
			}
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

			// the YueLi spent: the second donor's 5 levels are refused
			for (String step : STEPS) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"1406079\""), game.screen().contains("\"1406079\""));
			assertEquals(0, player.pets.getJSONObject(2).optInt("Succession"));
		} finally {
			game.stop();
		}
	}

	/**
	 * The pets two successions want: a level 5 donor with a level 4 gift and a level 1 pet of its
	 * kind (101), then the same of another kind (102), each list's first by level and age.
	 */
	static void pets(GameServer.Account account) throws org.json.JSONException {
		JSONObject donor = account.pets.getJSONObject(0).put("pLevel", 5);
		int dateline = donor.getInt("dateline");
		JSONObject receiver = new JSONObject(donor.toString()).put("mypId", 2).put("pLevel", 1).put("dateline", dateline + 1);
		donor.getJSONObject("petGift").getJSONObject("HP").put("Level", 4).put("Color", 2);
		account.pets.put(receiver).put(new JSONObject(donor.toString()).put("mypId", 3).put("pId", 102).put("dateline", dateline + 2))
			.put(new JSONObject(receiver.toString()).put("mypId", 4).put("pId", 102).put("dateline", dateline + 3));
	}

	/** Puts the succession building into the player's village, signs in again and opens it. */
	static void open(GameDriver game) throws Exception {
		game.build(3021);
		game.openRing();
		game.frames(30);
		assertTrue(game.waitFor("SuccessionScreen"), game.screen().contains("SuccessionScreen"));
	}
}
