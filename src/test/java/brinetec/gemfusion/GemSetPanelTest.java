package brinetec.gemfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.village10.GemHuntTest;
import zenlavia.game.GameDriver;

/**
 * The gem screen's pet button (6) opens the pet browser (scene 21) on its gem tab: the starting
 * pet with its eight gem sockets, the gem bag beside them, paged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemSetPanelTest {
	@Test
	public void thePetsGemSocketsOpenFromTheGemScreen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter(GemHuntTest.GEMS);
			GemHuntTest.openGems(game);
			game.step("tap 50 260");
			game.step("frames 60");
			String screen = game.waitFor("\"petSubScreen\"");
			assertTrue(screen, screen.contains("\"petSubScreen\""));
			game.waitFor("PetInventoryScreen at 130,5 size 300x130");
			screen = game.waitFor("BuildScene at 0,0 size 569x320 \"petGemPage\"");
			assertTrue(screen, screen.contains("BuildScene at 0,0 size 569x320 \"petGemPage\""));
			assertTrue(screen, screen.contains("PetInventoryScreen at 130,5 size 300x130"));
			assertEquals(screen, 8, screen.split("BuildSlot at").length - 1);
			// the bag's eight places (stuffNumMax), five a page
			assertTrue(screen, screen.contains("#22 Header at 255,75 size 50x25 \"1:=:2\""));
			assertEquals(screen, 8, screen.split("GemSlotWidget at").length - 1);
		} finally {
			game.stop();
		}
	}
}
