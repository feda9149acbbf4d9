package brinetec.activity;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			String screen = game.waitFor("#2 Label at 55,55 size 60x40 \"dayLottery\"");
			assertTrue(screen, screen.contains("#2 Label at 55,55 size 60x40 \"dayLottery\""));
			assertTrue(screen, screen.contains("#4 Label at 165,106 size 40x40 \"0/2\""));
			assertTrue(screen, screen.contains("#3 Header at 380,90 size 60x28 \"30\""));
			assertTrue(screen, screen.contains("#1 Button at 273,120 size 60x22 \"Get\" (tap) (off)"));
		} finally {
			game.stop();
		}
	}

	/** From the village: the day's targets, the row of that item tapped; the screen once the scene it opens shows. */
	static String openRow(GameDriver game, String item, String scene) {
		game.tapHint(5);
		tapRow(game, item);
		for (int f = 0; f < 600 && !game.screen().contains(scene); f += 10) {
			game.frames(10);
		}
		return game.screen();
	}

	/**
	 * Taps the open target list's row of that item, scrolled (100 at a time) until the row stands
	 * whole in the list's window (y 50..200, rows 51 high): rows are listed by their index.
	 */
	public static void tapRow(GameDriver game, String item) {
		Pattern label = Pattern.compile("#2 Label at 55,(-?\\d+) size 60x40 \"" + item + "\"");
		for (int i = 0; i < 12; i++) {
			Matcher m = label.matcher(game.screen());
			if (m.find() && Integer.parseInt(m.group(1)) >= 55 && Integer.parseInt(m.group(1)) <= 155) {
				game.step("tap 30 " + (Integer.parseInt(m.group(1)) + 15));
				return;
			}
			game.step("drag 100 180 100 80");
		}
		throw new AssertionError("no target row " + item + "\n" + game.screen());
	}
}
