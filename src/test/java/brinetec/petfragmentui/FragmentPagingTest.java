package brinetec.petfragmentui;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The fragments' window (layout 114 page 2) turns its list's pages by its previous and next (the
 * header counts them) and shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentPagingTest {
	@Test
	public void pagesTurnAndTheMessageShows() throws Exception {
		// three more pets of type 101 (and room for the drawn one): with the drawn one and the starting
		// one, the exchange tab lists five, one more than its page holds
		GameDriver game = FragmentExchangeTest.drawFragments(account -> {
			account.user.put("populationNumMax", 8);
			for (int i = 2; i <= 4; i++) {
				account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", i));
			}
		});
		try {
			assertTrue(game.waitFor("VillagePetPage"), game.screen().contains("VillagePetPage"));
			// the exchange tab, its page count, then its next and previous page
			game.step("tap 500 60");
			assertTrue(game.waitFor("\"1:=:2\""), game.screen().contains("\"1:=:2\""));
			game.step("tap 490 200");
			assertTrue(game.waitFor("\"2:=:2\""), game.screen().contains("\"2:=:2\""));
			game.step("tap 490 155");
			assertTrue(game.waitFor("\"1:=:2\""), game.screen().contains("\"1:=:2\""));
			// the message under the store's title
			game.step("tap 490 110");
			assertTrue(game.waitFor("\"1313829\""), game.screen().contains("\"1313829\""));
		} finally {
			game.stop();
		}
	}
}
