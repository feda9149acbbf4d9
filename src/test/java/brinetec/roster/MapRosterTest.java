package brinetec.roster;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.IntValue;
import brinetec.village.VillageScene;
import zenlavia.game.GameDriver;

/** The world map's pet button (15) opens the roster (scene 22) with the player's pets on its grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MapRosterTest {
	@Test
	public void theWorldMapOpensThePetRoster() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			VillageScene menu = (VillageScene) state.dialogLayer.getChildView(state.menuViewName, true);
			int index = 0;
			while (((IntValue) menu.mainPanel.dataSource.get(index)).value != 6) {
				index++;
			}
			int cell = ((brinetec.view.View2) menu.mainPanel.children.get(0)).width;
			game.step("drag 430 120 " + (430 - cell * index) + " 120");
			game.step("tap 380 120");
			game.frames(30);
			// Button 15's top edge, above the chat bar.
			game.step("tap 425 287");
			game.frames(40);
			String screen = game.waitFor("TileScene");
			assertTrue(screen, screen.contains("TileScene"));
			// The new player's one pet fills the first tile (page 7); the rest are empty (page 2).
			assertTrue(screen, screen.split("pageState: page 7").length == 2);
			assertTrue(screen, screen.contains("pageState: page 2"));
		} finally {
			game.stop();
		}
	}
}
