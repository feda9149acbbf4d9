package brinetec.ladder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The ladder's button 5 (clear of the top bar's refresh) opens the stage dialog, drawn only once
 * its first stage has built its layout: the tiers, each named without its grade mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderStagesTest {
	@Test
	public void opensTheStagesOnTheTiers() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(30);
			for (int f = 0; f < 600 && !game.screen().contains("#5 Button at 5,205"); f += 10) {
				game.frames(10);
			}
			game.step("tap 57 224");
			for (int f = 0; f < 600 && !game.screen().contains("VillagePanel"); f += 10) {
				game.frames(10);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("StageSelectScreen") && screen.contains("VillageInfoScreen"));
			assertTrue(screen, screen.contains("#49 Label at 251,255 size 105x38 \"1\""));
		} finally {
			game.stop();
		}
	}
}
