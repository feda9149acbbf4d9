package brinetec.catching2;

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
 * The catch setup from the location map's stage button (item 10 held): a catch of every time the
 * radar allows comes back as one group a search, its caught pets joining the player's; the radar
 * then cools down past its limit and the map turns the setup's button off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FastCatchTest {
	private static CatchStage stage(View2 view) {
		if (view instanceof CatchStage) {
			return (CatchStage) view;
		}
		for (int i = 0; view instanceof Scene && i < ((Scene) view).children.size(); i++) {
			CatchStage found = stage((View2) ((Scene) view).children.get(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int pets(GameState2 state) {
		return state.petTable.petList.activePets.size() + state.petTable.petList.reservePets.size();
	}

	private static void openSetup(GameDriver game) throws Exception {
		game.step("tap 268 300");
		for (int f = 0; f < 600 && !game.screen().contains("CatchStage"); f += 10) {
			game.frames(10);
		}
		game.frames(30);
	}

	@Test
	public void aCatchUsesUpTheTimesAndAddsTheCaughtPets() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Item 10 comes from rewards and shops a new player hasn't reached: a player who holds one.
			game.server.starting = account -> account.user.put("myGiftStuff", new JSONObject().put("10", 1));
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			game.tapHint(6);
			game.frames(30);
			openSetup(game);
			// TimeMax 900 at Time 300 allows offsets 0, 300, 600 and 900
			assertTrue(game.waitFor("#27 Label at 329,45 size 105x38 \"4\""), game.screen().contains("#27 Label at 329,45 size 105x38 \"4\""));
			// the star filter lies over the village's entry 15 (its window): the stage keeps the tap
			boolean star = state.profile.radar.catchStar;
			game.step("tap 380 95");
			game.frames(60);
			assertTrue(game.screen(), !game.screen().contains("VillageScreen"));
			// a check button: the tap flips it, and the stage keeps the filter it then shows
			assertTrue(state.profile.radar.catchStar != star && stage(state.dialogLayer.parent).starCatchButton.checked != star);
			int petsBefore = pets(state);
			game.step("tap 477 19");
			for (int f = 0; f < 600 && !game.screen().contains("\"1232623\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().contains("\"1232623\"") && game.screen().contains("CatchSummary"));
			CatchStage stage = stage(state.dialogLayer.parent);
			int caught = 0;
			for (int g = 0; g < stage.catchGroups.groups.size(); g++) {
				CatchGroup group = (CatchGroup) stage.catchGroups.groups.get(g);
				for (int e = 0; e < group.entries.size(); e++) {
					caught += ((CatchEntry) group.entries.get(e)).caught ? 1 : 0;
				}
			}
			JSONArray pets = game.server.accounts.get("player1").pets;
			assertEquals(4, stage.catchGroups.groups.size());
			assertEquals(1 + caught, pets.length());
			assertEquals(petsBefore + caught, pets(state));

			// back on the map the radar is red (cooled down past TimeMax): the setup's button is off
			for (int i = 0; i < 5 && game.screen().contains("CatchStage"); i++) {
				game.step("tap 535 19");
				game.frames(30);
			}
			assertTrue(game.waitFor("#12 Button at 241,285 size 55x30 (tap) (off)"), game.screen().contains("#12 Button at 241,285 size 55x30 (tap) (off)"));
			game.step("tap 268 300");
			game.frames(60);
			assertTrue(game.screen(), !game.screen().contains("CatchStage"));
			assertEquals(1 + caught, pets.length());
		} finally {
			game.stop();
		}
	}
}
