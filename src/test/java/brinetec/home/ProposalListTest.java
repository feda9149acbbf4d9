package brinetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.view.Scene;
import brinetec.view.View2;
import zenlavia.game.GameDriver;

/**
 * The home (the proposals the unmarried player made) from the own profile's proposal page: it
 * lists what the stand-in keeps for the player (myProposes; the proposal itself is the marriage's
 * job, so the stand-in holds one here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposalListTest {
	@Test
	public void theHomeListsTheProposals() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("myProposes", new JSONArray().put(new JSONObject()
				.put("Id", 1).put("time", 100).put("uId1", 10001).put("uId2", 10002).put("state", 0)
				.put("ring", 1).put("msg", "hello").put("uName1", "player1").put("uName2", "player2")));
			game.play("src/test/resources/play/start.txt");
			// The player's own profile (the village's avatar button); its pages scroll until the proposal page shows.
			game.step("tap 165 85");
			game.frames(60);
			GameState2 state = GameState2.getInstance();
			View2 page = find(state.dialogLayer, brinetec.page.QuestPage.class);
			for (int i = 0; i < 60 && View2.absoluteY(page, 0) > 230; i++) {
				int dy = Math.min(55, View2.absoluteY(page, 0) - 220);
				game.step("drag 400 310 400 " + (310 - dy));
				game.frames(5);
			}
			// Its button (29) once the page stands in view.
			game.step("tap " + (View2.absoluteX(page, 0) + 163) + " " + (View2.absoluteY(page, 0) + 64));
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("HomeDetailScreen") && screen.contains("\"player2\"")
				&& screen.contains("\"1242690\""));
			assertEquals(1, state.lifeSkillState.proposes.size());
		} finally {
			game.stop();
		}
	}

	private static View2 find(View2 view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof Scene) {
			for (int i = 0; i < ((Scene) view).children.size(); i++) {
				View2 found = find((View2) ((Scene) view).children.get(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
