package brinetec.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A stage lost: the one pet against the second stage's two enemies (a side of two places against
 * one) is played out to the defeat, which takes the bells and pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LostStageTest {
	@Test
	public void twoEnemiesBeatTheOnePet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			DungeonTest.openStages(game);
			game.step("tap 62 150");
			game.frames(30);
			game.step("tap 50 250");
			game.frames(30);
			game.step("tap 84 150");
			game.frames(30);
			String lost = game.screen();
			assertTrue(lost, lost.contains("RewardScreen") && lost.contains("\"10503531050345\""));
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1100, user.getInt("money"));
			assertEquals(0, user.getInt("mana"));
		} finally {
			game.stop();
		}
	}
}
