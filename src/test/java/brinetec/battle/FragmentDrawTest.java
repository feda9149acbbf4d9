package brinetec.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The fragment draw (scene 59), from the ring of its village building: the hand is dealt, two of its
 * fragments are changed, one is drawn from the pool and thrown out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentDrawTest {
	/**
	 * Puts the fragment draw's building (type 3019, which the stand-in's new village lacks) into
	 * the player's village, signs in again and opens the draw from the building's ring.
	 */
	public static String openDraw(GameDriver game) throws Exception {
		game.build(3019);
		game.openRing();
		game.frames(400);
		return game.screen();
	}

	@Test
	public void changesDrawsAndThrowsOutFragments() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			String dealt = openDraw(game);
			assertTrue(dealt, dealt.contains("FragmentDrawScreen") && dealt.contains("#4 CardSprite at 10,294 size 360x22 \"958185\""));
			// the first two of the hand are changed
			for (String step : new String[] {"tap 91 228", "tap 131 228", "tap 340 277", "frames 300"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"958186\""), game.screen().contains("\"958186\""));
			JSONObject draw = game.server.accounts.get("player1").user.getJSONObject("myRoleSkillGM");
			assertEquals(1, draw.getInt("status"));
			// the first two of the hand, as the screen sorts it, were 9501_1 and 9501_2
			assertTrue(draw.getString("hold"), !draw.getString("hold").contains("9501_1") && !draw.getString("hold").contains("9501_2"));
			assertEquals(draw.getString("new"), 2, draw.getString("new").split(",").length);
			// a draw from the pool; the drawn fragment, tapped twice, is thrown out
			for (String step : new String[] {"tap 430 306", "frames 200", "tap 523 228", "tap 523 228", "frames 300"}) {
				game.step(step);
			}
			assertEquals(2, draw.getInt("times"));
			assertEquals(8, draw.getString("hold").split(",").length);
			assertTrue(draw.getString("discard"), !draw.getString("discard").isEmpty() && !draw.getString("hold").contains(draw.getString("discard")));
			assertEquals(8, GameState2.getInstance().roleSkill.holdList.size());
			assertTrue(game.waitFor("\"958186\""), game.screen().contains("\"958186\""));
		} finally {
			game.stop();
		}
	}
}
