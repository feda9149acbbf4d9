package brinetec.island;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.requests.ServerRequests;
import brinetec.util.Rect;
import zenlavia.game.GameDriver;

/**
 * The love house: a married player's village data brings the couple, and the island then shows the
 * love house; its door asks for the couple's data and opens the couple's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoveHouseTest {
	@Test
	public void theLoveHouseOpensTheCouplesScreen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// Married (state 3) by hand: the proposal and the wedding are the marriage's jobs.
			game.server.accounts.get("player1").user.put("myCouple", new JSONObject().put("cId", 7).put("uId", 20002)
				.put("uName", "partner").put("uAvatar", "").put("sId", 1).put("state", 3).put("lv", 2).put("exp", 10).put("expMax", 100));
			// The village's data brings the couple.
			ServerRequests.refreshManor();
			game.frames(120);
			GameState2 state = GameState2.getInstance();
			VillageScene island = (VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertTrue(game.screen(), !game.screen().contains("DivorceScreen"));
			// The house's door (its board's piece 1), panned from open ground to 327,103 between the menu's buttons.
			Rect r = island.camera.toScreenRectAt(island.loveHouseItem.canvas, 1);
			for (int i = 0; i < 8 && (Math.abs(r.x + r.width / 2 - 327) > 3 || Math.abs(r.y + r.height / 2 - 103) > 3); i++) {
				int dx = Math.max(-230, Math.min(230, 327 - r.x - r.width / 2));
				int dy = Math.max(-230, Math.min(230, 103 - r.y - r.height / 2));
				game.step("drag 500 280 " + (500 + dx) + " " + (280 + dy));
				game.frames(5);
				r = island.camera.toScreenRectAt(island.loveHouseItem.canvas, 1);
			}
			assertTrue(r.x <= 327 && 327 < r.x + r.width && r.y <= 103 && 103 < r.y + r.height);
			game.step("tap 327 103");
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DivorceScreen"));
		} finally {
			game.stop();
		}
	}
}
