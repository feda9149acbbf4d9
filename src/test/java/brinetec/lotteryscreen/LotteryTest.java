package brinetec.lotteryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The day lottery (MissionScreen) from the daily target's dayLottery row: nine places dealt from the
 * DayLottery seed, one picked, which the stand-in draws (its seeded first draw: 500 money) and keeps;
 * with no draw left, the deal button refuses a new deal (1012289).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LotteryTest {
	@Test
	public void aDrawWinsItsPrize() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = open(game);
			int money = user.getInt("money");
			game.step("tap 60 80");
			for (int f = 0; f < 600 && !game.screen().contains("#3 Label at 19,80 size 90x25 \"500\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("#3 Label at 19,80 size 90x25 \"500\""), game.screen().contains("#3 Label at 19,80 size 90x25 \"500\""));
			assertTrue(game.waitFor("#8 Label at 110,5 size 110x30 \"0\""), game.screen().contains("#8 Label at 110,5 size 110x30 \"0\""));
			assertEquals(money + 500, user.getInt("money"));
			assertEquals(1, user.getInt("usedDayLTimes"));
			// The day's one draw is used: the deal button (#7) refuses a new deal with its notice.
			game.frames(30);
			game.step("tap 380 20");
			assertTrue(game.waitFor("\"1012289\""), game.screen().contains("\"1012289\""));
		} finally {
			game.stop();
		}
	}

	/** Signs in, passes the first guide and opens the lottery from the daily target's first row. */
	static JSONObject open(GameDriver game) throws Exception {
		game.play("src/test/resources/play/start.txt");
		game.play("src/test/resources/play/firstguide.txt");
		game.tapHint(5);
		game.step("tap 100 70");
		for (int f = 0; f < 300 && !game.screen().contains("MissionView"); f += 10) {
			game.frames(10);
		}
		assertTrue(game.screen(), game.screen().contains("MissionScreen") && game.screen().contains("MissionView"));
		return game.server.accounts.get("player1").user;
	}
}
