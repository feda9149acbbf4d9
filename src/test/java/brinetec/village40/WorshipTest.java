package brinetec.village40;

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
 * The village's worship hint opens the worship (scene 30) at the village's worship level
 * 1 with its three offerings (the Worship seed); the first, free one gives its money and its
 * worship exp, which the panel shows as the stand-in keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorshipTest {
	@Test
	public void theFreeOfferingGivesMoneyAndWorshipExp() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The worship's guide (10010) done: the hint list holds the worship's hint (15) while offerings
			// are left today.
			game.startAfter("10010");
			game.tapHint(15);
			game.frames(80);
			String screen = game.waitFor("WorshipPanel");
			assertTrue(screen, screen.contains("WorshipPanel"));
			assertTrue(screen, screen.contains("#5 Header at 5,45 size 105x38 \"0:=:100\""));
			assertEquals(screen, 3, screen.split("WorshipScene at").length - 1);
			JSONObject user = game.server.accounts.get("player1").user;
			int money = user.getInt("money");
			game.step("tap 380 110");
			game.step("frames 80");
			screen = game.screen();
			GameState2 state = GameState2.getInstance();
			int times = state.wishState.wTimes;
			assertTrue(times > 0);
			assertEquals(money + 100 * times, user.getInt("money"));
			assertTrue(screen, screen.contains("#5 Header at 5,45 size 105x38 \"" + 10 * times + ":=:100\""));
		} finally {
			game.stop();
		}
	}
}
