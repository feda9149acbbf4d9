package brinetec.petfragmentui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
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
			// what the client counted goes; entering the village again reads it from the stand-in
			state.petFragmentData.fragments.clear();
			state.dialogLayer.createScene(3, 1, true);
			game.frames(120);
			assertEquals(8, state.petFragmentData.getPetValue(101));
		} finally {
			game.stop();
		}
	}
}
