package brinetec.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The daily login reward: its hint (4, fifth in the hint list) opens the sign-in days the player
 * data lists (Sign), today's marked and the others by their day; Claim grants today's 100 coins on both sides; opened again, the day reads
 * claimed and Claim grants nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoginRewardTest {
	@Test
	public void claimsTodaysRewardOnce() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(4);
			game.frames(30);
			String days = game.waitFor("LoginRewardScreen");
			assertTrue(days, days.contains("LoginRewardScreen"));
			assertTrue(days, days.contains("#8 Label at 10,130 size 70x30 \"922101\""));
			// the next day's label reads its one-based day through the day format
			assertTrue(days, days.contains("#8 Label at 591,130 size 70x30 \"2\""));
			game.step("tap 220 250");
			game.frames(30);
			assertEquals(1100, game.server.accounts.get("player1").user.getInt("money"));
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"1100\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"1100\""));

			game.tapHint(4);
			game.frames(30);
			assertTrue(game.waitFor("#52 Button at 160,230 size 120x40 \"1358969\""), game.screen().contains("#52 Button at 160,230 size 120x40 \"1358969\""));
			game.step("tap 220 250");
			game.frames(30);
			assertEquals(1100, game.server.accounts.get("player1").user.getInt("money"));
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"1100\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"1100\""));
		} finally {
			game.stop();
		}
	}
}
