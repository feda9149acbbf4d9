package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import zenlavia.game.GameDriver;

/**
 * Visiting another player's village: the visit entry (4) of a member's name card opens scene 4 on
 * the member's village, which manor/index (op friend) fills from what the stand-in keeps for him:
 * his name and his buildings where he put them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageVisitTest {
	/**
	 * From the village, opens the card of player1's guild member (player2) and takes its visit entry;
	 * the strip's entries beyond a new player's (one for a player with friends, the fight force, the
	 * offer to be his master) only move the entry further down, where the drags read it.
	 */
	static void visitMember(GameDriver game) {
		// The member's card (as NameCardTest opens it), slid in; its strip scrolled to the visit entry.
		NameCardTest.openCard(game);
		assertTrue(game.waitFor("MainScene at 0,0 "), game.screen().contains("MainScene at 0,0 "));
		// The strip shows from 226,250 (the card's rect 8); it hands a tap to its entries only when
		// the press lands inside it. Dragged until the visit entry (RankPage, next to last) stands at
		// -25 in the strip, its button #29 at 339,270 105x38; its place read again before each drag:
		// on a loaded machine a long drag comes short.
		java.util.regex.Pattern rank = java.util.regex.Pattern.compile("RankPage at 0,(-?[0-9]+) ");
		for (int tries = 0; tries < 60; tries++) {
			java.util.regex.Matcher m = rank.matcher(game.screen());
			assertTrue(game.screen(), m.find());
			int y = Integer.parseInt(m.group(1));
			if (y == -25) {
				break;
			}
			game.step("drag 300 315 300 " + (315 - Math.max(-300, Math.min(300, y + 25))));
		}
		game.step("tap 391 289");
		game.frames(120);
	}

	@Test
	public void visitsAMembersVillageFromHisCard() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			member.send("manorcp", "layout", "move", new JSONObject().put("id", 1).put("coordinate", "12,12"));
			visitMember(game);
			// the visited village under its menu, with his name
			assertTrue(game.waitFor("#2 Label at 10,75 size 120x30 \"player2\""), game.screen().contains("#2 Label at 10,75 size 120x30 \"player2\""));
			GameState2 state = GameState2.getInstance();
			VillageScene island = (VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertEquals(1, island.initMode);
			assertEquals("player2", island.mapOwner.userName.toString());
			Building field = island.findBuildingById(1).building;
			assertEquals(401, field.type.count);
			assertEquals(12, field.x);
			assertEquals(12, field.y);
		} finally {
			game.stop();
		}
	}
}
