package brinetec.petfragmentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/** The fragments held come with the village's data (myPetFragment), as a new session reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentLoadTest {
	@Test
	public void theVillageDataCarriesTheFragments() throws Exception {
		GameDriver game = FragmentExchangeTest.drawFragments();
		try {
			GameState2 state = GameState2.getInstance();
			// the fragments' window closed (its #19), back in the village and signed in again, they are
			// read anew from the stand-in
			Object counted = state.petFragmentData.fragments.getByKey(TextString.ofInt(101));
			for (int i = 0; i < 5 && game.screen().contains("stateMachine: page 2"); i++) {
				game.step("tap 490 24");
				game.frames(60);
			}
			for (int i = 0; i < 5 && !game.screen().contains("IslandScene"); i++) {
				game.step("tap 57 24");
				game.frames(60);
			}
			game.signInAgain();
			state = GameState2.getInstance();
			assertNotSame(counted, state.petFragmentData.fragments.getByKey(TextString.ofInt(101)));
			assertEquals(8, state.petFragmentData.getPetValue(101));
		} finally {
			game.stop();
		}
	}
}
