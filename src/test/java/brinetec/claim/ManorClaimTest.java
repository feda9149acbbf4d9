package brinetec.claim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The claim of a reserved (temp) pet (one caught while the list is full, kept through a sign-in
 * again), from the pet list's bag tab: for the claim's price (seed petLevel's claimCost, in
 * FBMoney) the pet joins the player's pets; with the price spent the next claim says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManorClaimTest {
	/** Taps the claim panel's button and yes to its question, which names the price. */
	private static void claim(GameDriver game) {
		game.step("tap 330 225");
		game.waitFor("\"messageBox\"");
		assertTrue(game.waitFor("\"1340928 10\""), game.screen().contains("\"1340928 10\""));
		game.step("tap 337 63");
	}

	/** The pet list, its bag tab (dragged into view), the first reserved pet's claim panel. */
	private static void openReserved(GameDriver game) {
		for (String step : new String[] {"frames 30", "tap 270 86", "frames 60", "tap 201 90"}) {
			game.step(step);
		}
		game.waitFor("TileScene");
		for (String step : new String[] {"frames 40", "drag 420 20 100 20", "frames 30", "tap 400 20", "frames 40", "tap 40 80"}) {
			game.step(step);
		}
		game.waitFor("ClaimScreen");
		// the panels slide in
		game.frames(40);
	}

	@Test
	public void claimsAReservedPetForItsPrice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// player1's own pet fills its list (one place): two pets the radar catches (with balls,
			// which always catch) come reserved, and a sign-in again keeps them in the bag; he holds
			// the gold of one claim, as a recharge would leave it.
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			GameServer.Account player = game.server.accounts.get("player1");
			player.user.put("populationNumMax", 1).put("monBallNum", 2).put("FBMoney", 10);
			for (int i = 0; i < 2; i++) {
				JSONObject wild = me.send("villagecp", "catch2", "search", new JSONObject())
					.getJSONObject("mysearchedpets").getJSONArray("pets").getJSONObject(0);
				me.send("villagecp", "catch2", "catch", new JSONObject().put("Id", wild.getInt("Id")).put("isBall", 1));
			}
			JSONObject[] temp = {player.pets.getJSONObject(1), player.pets.getJSONObject(2)};
			assertEquals(2, temp[0].getInt("pStatusTemp") + temp[1].getInt("pStatusTemp"));
			game.play("src/test/resources/play/login.txt");
			GameState2 state = GameState2.getInstance();
			for (int f = 0; f < 600 && state.petTable.petList.getReserveCount() < 2; f += 10) {
				game.frames(10);
			}
			assertEquals(2, state.petTable.petList.getReserveCount());
			openReserved(game);
			// the pet panel's stat line (text 1340904) names the shown pet's value
			String shown = game.screen();
			assertTrue(shown, shown.contains("\"1340904 " + state.petTable.petList.getPetValue(temp[0].getInt("mypId"), true) + "\"")
				|| shown.contains("\"1340904 " + state.petTable.petList.getPetValue(temp[1].getInt("mypId"), true) + "\""));
			// the time the reserved pet has left (seed petLevel's reserveTime, from its dateline)
			assertTrue(game.waitFor("\"1340915 00:59:"), game.screen().contains("\"1340915 00:59:"));
			claim(game);
			// the bag lists the two by their kind and level, which the radar drew: either is first
			for (int f = 0; f < 600 && temp[0].getInt("pStatusTemp") + temp[1].getInt("pStatusTemp") == 2; f += 10) {
				game.frames(10);
			}
			game.waitFor("\"1340919\"");
			JSONObject claimed = temp[temp[0].getInt("pStatusTemp") == 0 ? 0 : 1];
			JSONObject other = temp[temp[0].getInt("pStatusTemp") == 0 ? 1 : 0];
			assertEquals(0, claimed.getInt("pStatusTemp"));
			assertEquals(1, other.getInt("pStatusTemp"));
			assertEquals(0, player.user.getInt("FBMoney"));
			assertTrue(game.screen(), game.screen().contains("\"1340919\"") && state.petTable.petList.findActive(claimed.getInt("mypId")) != null);
			game.frames(60);

			// the gold spent: back in the village, the other reserved pet's claim is refused
			game.step("tap 57 24");
			game.waitFor("menuView");
			openReserved(game);
			claim(game);
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(1, other.getInt("pStatusTemp"));
		} finally {
			game.stop();
		}
	}
}
