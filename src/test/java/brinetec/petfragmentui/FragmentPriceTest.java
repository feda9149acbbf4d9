package brinetec.petfragmentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The exchange's shortfall, when the universal fragments don't cover it, is sold for FBMoney. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentPriceTest {
	@Test
	public void theShortfallBoughtWithoutFbIsRefused() throws Exception {
		GameDriver game = FragmentExchangeTest.drawFragments();
		try {
			game.step("tap 180 157");
			game.step("frames 60");
			game.step("tap 273 184");
			game.step("frames 60");
			// 2 fragments short, at 100 FBMoney each: the price is asked, then found missing.
			assertTrue(game.waitFor("\"1313834\""), game.screen().contains("\"1313834\""));
			game.step("tap 445 63");
			game.step("frames 10");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(8, GameState2.getInstance().petFragmentData.getPetValue(101));
			assertEquals(2, game.server.accounts.get("player1").pets.length());
		} finally {
			game.stop();
		}
	}
}
