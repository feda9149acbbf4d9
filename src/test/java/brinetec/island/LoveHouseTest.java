package brinetec.island;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.battle4.PetUnit;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.requests.ServerRequests;
import brinetec.util.Rect;
import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The love house: a married player's village data brings the couple, and the island then shows the
 * love house; its door asks for the couple's data and opens the couple's screen, where a couple pet
 * is claimed; the pet then roams the house's yard, and a tap on it opens its house.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoveHouseTest {
	@Test
	public void theLoveHouseOpensTheCouplesScreenAndItsPetsTheirHouse() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Married (state 3) before the sign-in, one record in both players' data: the proposal and the wedding are the marriage's jobs.
			OtherPlayer partner = new OtherPlayer(game.server, "partner");
			JSONObject couple = new JSONObject().put("cId", 7).put("uId2", partner.uid).put("state", 3).put("wsTime", 0).put("weTime", 0)
				.put("lv", 2).put("exp", 10).put("expMax", 100);
			game.server.starting = account -> account.user.put("myCouple", couple.put("uId1", account.uid));
			game.play("src/test/resources/play/start.txt");
			game.server.accounts.get("partner").user.put("myCouple", couple);
			// The village's data brings the couple.
			ServerRequests.refreshManor();
			game.frames(120);
			GameState2 state = GameState2.getInstance();
			VillageScene island = (VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertTrue(game.screen(), !game.screen().contains("DivorceScreen"));
			// The house's door (its board's piece 1), panned from open ground to 327,103 between the menu's buttons.
			tapAt(game, island, island.loveHouseItem.canvas, 1, 327, 103);
			for (int f = 0; f < 600 && !game.screen().contains("DivorceScreen"); f += 10) game.frames(10);
			assertTrue(game.waitFor("DivorceScreen"), game.screen().contains("DivorceScreen"));
			// The first couple pet (reqLv 1) is claimed, and the couple's screen closed.
			game.step("tap 140 120");
			for (int f = 0; f < 600 && state.contractState.myCouplePets.list.size() == 0; f += 10) game.frames(10);
			game.step("tap 50 285");
			for (int f = 0; f < 600 && (island.loveHouseItem.units.size() == 0 || game.screen().contains("DivorceScreen")); f += 10) game.frames(10);
			// The pet roams the yard: it has a size and stands by the house, and a tap on it opens its house.
			PetUnit pet = (PetUnit) island.loveHouseItem.units.get(0);
			Board yard = (Board) island.loveHouseItem.canvas.sprites.get(0);
			assertTrue(pet.bodySprite.width > 0 && Math.abs(pet.bodySprite.x - island.loveHouseItem.canvas.x) <= Math.abs(yard.x) + yard.width);
			// Its face stands over it, where the body stands less the face's top, and the yard's pieces where the house stands.
			assertTrue(pet.headSprite.x == pet.bodySprite.x && pet.headSprite.y == pet.bodySprite.y - pet.targetY + 40
				&& pet.bodySprite.y != 0 && island.loveHouseItem.canvas.sortY == island.loveHouseItem.canvas.y);
			tapAt(game, island, pet.bodySprite, -1, 165, 120);
			String house = "#67 Label at 40,20 size 200x20 \"20801\"";
			for (int f = 0; f < 600 && !game.screen().contains(house); f += 10) game.frames(10);
			assertTrue(game.screen(), game.screen().contains("HouseScene") && game.screen().contains(house));
		} finally {
			game.stop();
		}
	}

	/** Pans the island until the board's piece (or the board, for -1) stands at x, y, and taps there. */
	static void tapAt(GameDriver game, VillageScene island, Board board, int piece, int x, int y) {
		Rect r = island.camera.toScreenRectAt(board, piece);
		for (int i = 0; i < 8 && (Math.abs(r.x + r.width / 2 - x) > 3 || Math.abs(r.y + r.height / 2 - y) > 3); i++) {
			int dx = Math.max(-230, Math.min(230, x - r.x - r.width / 2));
			int dy = Math.max(-230, Math.min(230, y - r.y - r.height / 2));
			game.step("drag 500 280 " + (500 + dx) + " " + (280 + dy));
			game.frames(5);
			r = island.camera.toScreenRectAt(board, piece);
		}
		assertTrue(r.x <= x && x < r.x + r.width && r.y <= y && y < r.y + r.height);
		game.step("tap " + x + " " + y);
	}
}
