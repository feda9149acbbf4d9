package brinetec.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The fragment draw once the day's draws are spent: the screen says so and no draw is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NoDrawLeftTest {
	@Test
	public void afterTheDaysLastDrawNoneIsOffered() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			FragmentDrawTest.openDraw(game);
			for (String step : new String[] {"tap 340 277", "frames 300"}) {
				game.step(step);
			}
			// one draw left today
			game.server.accounts.get("player1").user.getJSONObject("myRoleSkillGM").put("times", 1);
			for (String step : new String[] {"tap 430 306", "frames 200", "tap 523 228", "tap 523 228", "frames 300"}) {
				game.step(step);
			}
			String none = game.screen();
			assertTrue(none, none.contains("CardSprite") && none.contains("\"958189\""));
			// Draw is no longer taken: the day's draws stay spent
			game.step("tap 430 306");
			game.frames(100);
			assertEquals(0, game.server.accounts.get("player1").user.getJSONObject("myRoleSkillGM").getInt("times"));
			assertEquals(8, GameState2.getInstance().roleSkill.holdList.size());
			// Init deals the deck face up, turns it down and shuffles it by swaps: the swapped fragments land face down again
			game.step("tap 430 277");
			game.frames(800);
			brinetec.util.ObjectList deck = GameState2.getInstance().roleSkill.poolList;
			for (int i = 0; i < deck.size(); i++) {
				assertEquals(0, ((brinetec.skill.SkillSlot) deck.get(i)).state);
			}
		} finally {
			game.stop();
		}
	}
}
