package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import zenlavia.game.GameDriver;

/** The visit menu's next button: it goes on to another player's village, one the game knows of. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VisitNextTest {
	@Test
	public void nextVisitsAnotherPlayerOfTheList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			VisitMenuTest.visitPlayer2(game, me);
			// Next: the only other player the game knows (player1's friend player3), his village loaded.
			game.step("tap 360 298");
			for (int f = 0; f < 600 && !game.screen().contains("#2 Label at 10,75 size 120x30 \"player3\""); f += 10) {
				game.frames(10);
			}
			// He is a friend: no add friend button, the friend mark.
			assertTrue(game.waitFor("#5 Button at 190,75 size 90x30 \"Friend\""), game.screen().contains("#5 Button at 190,75 size 90x30 \"Friend\""));
			GameState2 state = GameState2.getInstance();
			for (int f = 0; f < 600 && ((VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true)).mapOwner == null; f += 10) {
				game.frames(10);
			}
			VillageScene island = (VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertEquals("player3", island.mapOwner.userName.toString());
		} finally {
			game.stop();
		}
	}
}
