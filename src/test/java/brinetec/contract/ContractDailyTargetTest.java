package brinetec.contract;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The daily target's feedPet row (index 3) closes the target screen and opens the pet browser
 * (scene 21) on the starting pet's info and feeding (mode 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ContractDailyTargetTest {
	@Test
	public void theFeedRowOpensThePetBrowser() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.tapHint(5);
			game.frames(40);
			// the fourth row, feedPet, scrolled into view
			game.step("drag 100 180 100 30");
			game.frames(40);
			assertTrue(game.screen(), game.screen().contains("#2 Label at 55,58 size 60x40 \"feedPet\""));
			game.step("tap 30 78");
			for (int f = 0; f < 300 && !game.screen().contains("UnitInfoWindow"); f += 10) game.frames(10);
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"petSubScreen\"") && screen.contains("UnitInfoWindow"));
			assertTrue(screen, !screen.contains("DailyTargetView"));
		} finally {
			game.stop();
		}
	}
}
