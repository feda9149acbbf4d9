package brinetec.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The day's three challenges, the wait after each cleared for FB money: a fourth challenge is
 * refused with the no-challenges text before the wait is looked at, until one is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderTimesTest {
	/** Back from the result (to the village after a win, to the ladder after a loss), and a challenge. */
	private static String challengeAgain(GameDriver game) throws Exception {
		game.step(game.screen().contains("layout: page 9") ? "tap 165 24" : "tap 57 24");
		game.frames(120);
		if (!game.screen().contains("VillageScreen at")) {
			game.tapHint(30);
			game.frames(60);
		}
		game.step("tap 160 24");
		game.frames(15);
		return game.screen();
	}

	@Test
	public void theFourthChallengeIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 100 gold, as a recharge would leave it
			game.server.starting = account -> account.user.put("FBMoney", 100);
			LadderTest.challenge(game);
			for (int i = 0; i < 2; i++) {
				challengeAgain(game);
				game.frames(45);
				assertTrue(game.waitFor("\"1232634\""), game.screen().contains("\"1232634\""));
				game.step("tap 337 63");
				game.frames(60);
				game.step("tap 160 24");
				game.frames(60);
				assertTrue(game.waitFor("LadderOpponentForm"), game.screen().contains("LadderOpponentForm"));
				game.step("tap 273 104");
				for (int n = 0; n < 20 && !game.screen().contains("LadderBattleView"); n++) {
					game.frames(30);
				}
			}
			String screen = challengeAgain(game);
			assertTrue(screen, screen.contains("\"943158\"") && !screen.contains("LadderOpponentForm"));
			assertEquals(50, game.server.accounts.get("player1").user.getInt("FBMoney"));

			// a challenge bought (buy button, its dialog) for buyTimesFB: the next one meets the wait, not the refusal
			game.step("tap 330 250");
			game.frames(30);
			game.step("tap 57 144");
			game.frames(30);
			assertTrue(game.waitFor("\"1141546\""), game.screen().contains("\"1141546\""));
			game.step("tap 337 63");
			game.frames(60);
			assertEquals(40, game.server.accounts.get("player1").user.getInt("FBMoney"));
			game.step("tap 160 24");
			game.frames(45);
			assertTrue(game.screen(), game.screen().contains("\"1232634\"") && !game.screen().contains("\"943158\""));
		} finally {
			game.stop();
		}
	}
}
