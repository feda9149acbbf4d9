package brinetec.village;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village menu's popup once every guide that adds an entry is claimed (bag, formation, gems,
 * research): its six entries (build list, pets, bag, formation, gems, research, 36 wide from x 3) stand
 * on the screen left of the menu button, and each opens its screen (MenuPopupBuildTest takes the build list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MenuPopupTest {
	static final String FULL = "HorizontalSlot at 1,62 size 220x50 \"menuButtonGroupHView\"";

	/** Opens the full popup and taps its entry at index. */
	static String tapEntry(GameDriver game, int index, String opens) {
		game.step("frames 30");
		game.step("tap 273 86");
		game.waitFor("\"menuButtonGroupHView\"");
		game.frames(30);
		assertTrue(game.screen(), game.screen().contains(FULL));
		game.step("tap " + (21 + 36 * index) + " 87");
		return game.waitFor(opens);
	}

	@Test
	public void everyEntryOfTheFullPopupOpens() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10004", "10005", "10006", "10007");
			String[] opens = {"ResearchScreen", "GemScreen", "\"buzhenSubScreen\"", "VillageStuffMenu", "TileScene"};
			for (int i = 0; i < opens.length; i++) {
				String screen = tapEntry(game, 5 - i, opens[i]);
				assertTrue(screen, screen.contains(opens[i]));
				// back to the village (the scene bar's home)
				game.step("tap 50 20");
				assertTrue(game.waitFor("\"menuView\""), game.screen().contains("\"menuView\""));
			}
		} finally {
			game.stop();
		}
	}
}
