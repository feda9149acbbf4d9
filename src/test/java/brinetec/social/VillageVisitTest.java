package brinetec.social;

import static org.junit.Assert.assertEquals;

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
	 * more is the number of entries the strip holds beyond a new player's (one for a player with friends);
	 * every card holds one more, its fight force, and one more between two new players, the offer to
	 * be his master (seed Mentor: a level-1 player masters levels 1 to 29).
	 */
	static void visitMember(GameDriver game, int more) {
		// The member's card (as NameCardTest opens it); its strip scrolled to the visit entry.
		NameCardTest.openCard(game);
		// The strip shows from 226,250 (the card's rect 8); it hands a tap to its entries only when
		// the press lands inside it. Ten drags and a shorter one bring the visit entry (RankPage,
		// next to last) to -25 in the strip, its button #29 to 339,270 105x38.
		for (int i = 0; i < 10; i++) {
			game.step("drag 300 315 300 15");
		}
		game.step("drag 300 315 300 90");
		for (int i = 0; i < 2 * (more + 2); i++) {
			game.step("drag 300 315 300 155");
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
			visitMember(game, 0);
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
