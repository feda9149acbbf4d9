package brinetec.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.ObjectList;
import zenlavia.game.GameDriver;

/**
 * Meditation (scene 40) from the village's hint bar, once unlocked: a session places the six
 * meditators at levels the stand-in draws; the free change draws them again, a paid one without
 * the gold is refused; finishing pays the levels' rewards on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MeditationTest {
	@Test
	public void meditatesChangesOnceForFreeAndCollectsTheRewards() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10019");
			GameState2 state = GameState2.getInstance();
			game.step("frames 30");
			game.tapHint(19);
			game.frames(30);
			assertTrue(game.waitFor("MeditationScreen"), game.screen().contains("MeditationScreen"));

			game.step("tap 30 260");
			game.frames(60);
			// the places come from the stand-in's answer
			assertEquals(1, state.meditationData.meditationTimes);
			String first = places(state);
			assertTrue(first, first.matches("[0-2](\\|[0-2]){5}"));
			// the free change draws again; the next costs 10 gold, which the player lacks
			game.step("tap 30 220");
			game.frames(40);
			assertEquals(1, state.meditationData.changeTimes);
			game.step("tap 30 220");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			game.frames(40);
			assertEquals(1, state.meditationData.changeTimes);

			ObjectList rewards = state.meditationData.collectRewards();
			int[] gained = new int[4];
			for (int i = 0; i < rewards.size(); i++) {
				gained[((ResourceReward) rewards.get(i)).kind] += ((ResourceReward) rewards.get(i)).amount;
			}
			game.step("tap 140 260");
			game.frames(60);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(0, user.getInt("FBMoney"));
			assertEquals(gained[0], user.optInt("soul"));
			assertEquals(1000 + gained[1], user.getInt("money"));
			assertEquals(gained[2], user.getInt("YueLi"));
			assertEquals(gained[3], user.getInt("reputation"));
			assertEquals(1000 + gained[1], state.playerData.attributes.get(3));
		} finally {
			game.stop();
		}
	}

	/** The six places' levels as the game holds them, in the stand-in's form. */
	private static String places(GameState2 state) {
		StringBuilder file = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			file.append(i > 0 ? "|" : "").append(state.meditationData.progress.get(i));
		}
		return file.toString();
	}
}
