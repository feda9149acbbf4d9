package brinetec.village5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The mana panel (layout 66), as a player meets it: the village takes the mana that comes by itself
 * as it comes due, but not while the day's refresh is pending, which goes out with the player's
 * first request after the day's end. A player in the village at the end of the stand-in's day with
 * the chat bar hidden (its poll is such a request) finds the mana that came due since listed on the
 * hint bar (3); the hint opens the panel, whose Collect gives the well's income and tells the
 * stand-in the time, kept as manaLastReceiveDate, from which the next collection counts down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManaPanelTest {
	@Test
	public void collectsFromTheManaHint() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// signed in 90 seconds before the stand-in's day ends, by a player whose mana came by
			// itself every 5 minutes, the next time 5 seconds after the day's end
			GameServer.setDayTime(86400 - 90);
			int midnight = (now() / 86400 + 1) * 86400;
			game.server.starting = account -> account.user.put("manaLastGetDate", midnight + 5 - 3000);
			game.play("src/test/resources/play/start.txt");
			assertTrue("signed in after the day's end", now() < midnight);
			// the chat bar hidden by its handle
			game.step("tap 550 265");
			assertTrue(game.waitFor("HomeScene at 0,320"), game.screen().contains("HomeScene at 0,320"));
			for (int f = 0; f < 30000 && game.hintIndex(3) < 0 && now() < midnight + 180; f += 10) {
				game.frames(10);
			}
			assertTrue("no mana hint after the day's end:\n" + game.screen(), game.hintIndex(3) >= 0);
			game.tapHint(3);
			// the panel shows the player's manaMax and the well's income (AllSeed mana)
			assertTrue(game.waitFor("#4 CardSprite at 5,5 size 105x38 \"992272 10\""), game.screen().contains("#4 CardSprite at 5,5 size 105x38 \"992272 10\""));
			assertTrue(game.waitFor("#5 CardSprite at 113,5 size 105x38 \"5\""), game.screen().contains("#5 CardSprite at 113,5 size 105x38 \"5\""));
			game.step("tap 270 25");
			int kept = 0;
			for (int f = 0; f < 3000 && kept == 0; f += 10) {
				game.frames(10);
				kept = game.server.accounts.get("player1").user.optInt("manaLastReceiveDate");
			}
			assertTrue(kept >= midnight);
			assertEquals(GameState2.getInstance().playerData.manaLastReceiveDate, kept);
			// the next collection counts down from 4 hours; the mana went up by the income, past
			// manaMax, where the village's take (manaFree, once the day's refresh is done) leaves it
			assertTrue(game.waitFor("\"992271 03:5"), game.screen().contains("\"992271 03:5"));
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 3000 && user.getInt("manaLastGetDate") < midnight; f += 10) {
				game.frames(10);
			}
			assertTrue(user.getInt("manaLastGetDate") >= midnight);
			assertEquals(15, user.getInt("mana"));
			assertTrue(game.waitFor("#25 NumberLabel at 113,137 size 105x31 \"15\""), game.screen().contains("#25 NumberLabel at 113,137 size 105x31 \"15\""));
		} finally {
			game.stop();
		}
	}

	/** The stand-in's clock (unix seconds). */
	private static int now() {
		return (int) (System.currentTimeMillis() / 1000L) + GameServer.clockShift;
	}
}
