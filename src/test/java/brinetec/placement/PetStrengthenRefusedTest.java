package brinetec.placement;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/** A pet already above the player's level takes no food: the pick is refused with its message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetStrengthenRefusedTest {
	@Test
	public void aPetAboveThePlayersLevelTakesNoFood() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a level 2 pet, listed first, for a level 1 player
			game.server.starting = account -> account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", 2).put("pLevel", 2));
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			for (String step : new String[] {"frames 30", "tap 270 86", "tap 201 90", "frames 20", "tap 35 90", "frames 20",
					"tap 395 250", "frames 40", "tap 280 75", "frames 10"}) {
				game.step(step);
			}
			assertTrue(game.screen(), game.screen().contains("\"infoBox\"") && game.screen().contains("\"1340927\""));
		} finally {
			game.stop();
		}
	}
}
