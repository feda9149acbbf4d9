package brinetec.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A lost fight's row offers to fight back: within the wait it first offers to clear the wait,
 * then the revenge is fought and its cups counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderRevengeTest {
	@Test
	public void fightsBackALostFight() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 100 gold, as a recharge would leave it
			game.server.starting = account -> account.user.put("FBMoney", 100);
			LadderTest.challenge(game);
			game.step("tap 57 24");
			game.frames(60);
			// the result's close goes back to the ladder where the scene stack holds it, else to the village
			if (!game.screen().contains("#25 Header")) {
				game.tapHint(30);
			}
			game.frames(60);
			// the wait cleared, a second challenge, lost to arena9
			for (String step : new String[] {"tap 160 24", "frames 45", "tap 337 63", "frames 60", "tap 160 24", "frames 60",
				"tap 273 104"}) {
				game.step(step);
			}
			for (int n = 0; n < 20 && !game.screen().contains("LadderBattleView"); n++) {
				game.frames(30);
			}
			game.step("tap 165 24");
			game.frames(120);
			String ladder = game.screen();
			assertTrue(ladder, ladder.contains("#11 Label at 118,90 size 105x38 \"arena9\"") && ladder.contains("\"1050363\""));
			assertTrue(ladder, ladder.contains("#87 Button at 334,170 size 105x38 (tap)\n"));
			// revenge within the wait: its clearing first, then the fight
			game.step("tap 354 180");
			game.frames(30);
			assertTrue(game.waitFor("\"1232634\""), game.screen().contains("\"1232634\""));
			game.step("tap 337 63");
			game.frames(60);
			assertEquals(50, game.server.accounts.get("player1").user.getInt("FBMoney"));
			game.step("tap 354 180");
			for (int n = 0; n < 20 && !game.screen().contains("LadderBattleView"); n++) {
				game.frames(30);
			}
			String result = game.screen();
			assertTrue(result, result.contains("LadderBattleView") && result.contains("\"arena9\""));
		} finally {
			game.stop();
		}
	}
}
