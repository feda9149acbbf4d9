package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The daily target, unlocked by the first guide's reward: the village asks the stand-in to start
 * the day's target and its hint opens the target screen with the day's items and reward tiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DailyTargetTest {
	@Test
	public void theUnlockedTargetShowsTheDaysItemsAndTiers() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.tapHint(5);
			String screen = game.screen();
			assertTrue(screen, screen.contains("#2 Label at 55,55 size 60x40 \"dayLottery\""));
			assertTrue(screen, screen.contains("#4 Label at 165,106 size 40x40 \"0/2\""));
			assertTrue(screen, screen.contains("#3 Header at 380,90 size 60x28 \"30\""));
			assertTrue(screen, screen.contains("#1 Button at 273,120 size 60x22 \"Get\" (tap) (off)"));
		} finally {
			game.stop();
		}
	}
}
