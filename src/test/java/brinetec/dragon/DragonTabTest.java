package brinetec.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A dragon (a pet of category 8, type 801 of the pet seed) in the pet's details (from the village
 * menu's pet list): its tabs list the dragon's own (1396040) beside the stats, which shows a row
 * for each of its type's skills, named, and gives the tab strip back its taps (the stats again).
 * The player's pet is made a dragon on the stand-in before the sign-in, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonTabTest {
	@Test
	public void showsTheDragonsSkillsOnItsOwnTab() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.pets.getJSONObject(0).put("pId", 801);
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"tap 270 86", "tap 201 90", "frames 20", "tap 35 90", "frames 20"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("#69 Label at 71,70 size 60x30 \"1396040\""), game.screen().contains("#69 Label at 71,70 size 60x30 \"1396040\""));
			game.step("tap 95 80");
			game.frames(20);
			String screen = game.waitFor("DetailPanel");
			assertTrue(screen, screen.contains("DetailPanel"));
			assertEquals(screen, 2, screen.split("UnitNamePanel").length - 1);
			assertTrue(screen, screen.contains("\"3001 [") && screen.contains("\"3002 [") && !screen.contains("Unkown"));
			game.step("tap 40 85");
			screen = game.waitFor("StatsPanel");
			assertTrue(screen, screen.contains("StatsPanel") && !screen.contains("DetailPanel"));
		} finally {
			game.stop();
		}
	}
}
