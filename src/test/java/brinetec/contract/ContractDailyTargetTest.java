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
			brinetec.activity.DailyTargetTest.tapRow(game, "feedPet");
			for (int f = 0; f < 300 && !game.screen().contains("UnitInfoWindow"); f += 10) game.frames(10);
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"petSubScreen\"") && screen.contains("UnitInfoWindow"));
			assertTrue(screen, !screen.contains("DailyTargetView"));
		} finally {
			game.stop();
		}
	}
}
