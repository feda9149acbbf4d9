package brinetec.lotteryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Drawing all the day's draws at once needs a VIP row that allows it: at VIP 0 its notice (922119) shows and nothing is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LotteryDrawAllTest {
	@Test
	public void vipZeroCannotDrawAll() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = LotteryTest.open(game);
			game.step("tap 270 20");
			game.frames(30);
			assertTrue(game.waitFor("\"922119\""), game.screen().contains("\"922119\""));
			assertTrue(game.waitFor("#8 Label at 110,5 size 110x30 \"1\""), game.screen().contains("#8 Label at 110,5 size 110x30 \"1\""));
			assertEquals(0, user.optInt("usedDayLTimes"));
		} finally {
			game.stop();
		}
	}
}
