package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The guild pets' refresh (the scene bar's button 34) shows the cost the guild seed's pet rule gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildPetCostTest {
	@Test
	public void theRefreshShowsTheCost() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// A new guild; its pet house, the open choice; the bar's refresh button.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30", "tap 381 152", "frames 10", "tap 441 152", "frames 30"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && !game.screen().contains("Subscreen_GuildPet"); f += 10) {
				game.frames(10);
			}
			game.step("tap 270 20");
			for (int f = 0; f < 600 && !game.screen().contains("\"1112464 "); f += 10) {
				game.frames(10);
			}
			// The pet house (no rank yet) costs the rule's base value, 30.
			assertTrue(game.waitFor("\"1112464 30\""), game.screen().contains("\"1112464 30\""));
		} finally {
			game.stop();
		}
	}
}
