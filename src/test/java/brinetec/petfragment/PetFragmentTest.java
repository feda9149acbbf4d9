package brinetec.petfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Pet fragments (the gacha menu's fragment button, once the gacha shows): the exchange tab lists
 * the bag's pets of a decomposable type; a pet decomposed is gone and gives universal fragments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetFragmentTest {
	@Test
	public void decomposesTheStartingPetIntoFragments() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10021");
			GameState2 state = GameState2.getInstance();
			game.step("frames 30");
			game.tapHint(14);
			game.step("frames 60");
			game.step("tap 215 285");
			game.step("frames 40");
			game.step("tap 500 60");
			game.step("frames 30");
			assertTrue(game.waitFor("PetStatePage"), game.screen().contains("PetStatePage"));
			game.step("tap 180 157");
			game.step("frames 20");
			assertTrue(game.waitFor("\"1313833\""), game.screen().contains("\"1313833\""));
			game.step("tap 445 63");
			game.step("frames 30");
			assertEquals(0, game.server.accounts.get("player1").pets.length());
			assertEquals(3, game.server.accounts.get("player1").user.getInt("uniFrag"));
			assertEquals(3, state.playerData.uniFrag);
			assertEquals(0, state.petTable.petList.activePets.list.size());
			assertTrue(game.screen(), !game.screen().contains("PetStatePage"));
		} finally {
			game.stop();
		}
	}
}
