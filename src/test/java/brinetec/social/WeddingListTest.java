package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village hint bar's wedding entry (40, shown while the player has notice of a wedding) opens the
 * wedding list (wedding4.WeddingSetup); a guest attends another couple's wedding from its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WeddingListTest {
	@Test
	public void aGuestAttendsFromTheWeddingList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			WeddingGuestTest.bookedWedding(game);
			game.tapHint(40);
			WeddingTest.wait(game, "\"player2&player3|");
			assertTrue(game.waitFor("\"1:=:1\""), game.screen().contains("\"1:=:1\""));
			// The row's attend button.
			game.step("tap 400 38");
			JSONObject couple = game.server.accounts.get("player2").user.getJSONObject("myCouple");
			for (int f = 0; f < 600 && couple.getInt("wpCount") == 0; f += 10) {
				game.frames(10);
			}
			assertEquals("player1", couple.getString("wDesc2"));
		} finally {
			game.stop();
		}
	}
}
