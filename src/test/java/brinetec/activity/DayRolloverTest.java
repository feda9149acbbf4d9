package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/**
 * When the day ends, the game refreshes the manor by day at the player's next request: the
 * stand-in starts the day's target again, the village is shown anew with the refresh's notice, and
 * the target counts from zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DayRolloverTest {
	@Test
	public void theDaysEndStartsTheDailyTargetAgain() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.frames(30);
			DailyProgressTest.feedThePetOnce(game);
			GameState2 state = GameState2.getInstance();
			RewardEntry feedPet = (RewardEntry) state.activity.rewardEntries.getByKey(new TextString("feedPet"));
			assertEquals(1, feedPet.getCount());

			// the day ends, for the game and for the stand-in
			state.dayEndTime = state.calendarEnd.getSeconds() - 1;
			JSONObject user = game.server.accounts.get("player1").user;
			user.put("refreshDay", user.getInt("refreshDay") - 1);
			game.frames(5);
			// the day's end is seen at the next request the player sends
			game.step("tap 330 250");
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"menuView\"") && screen.contains("\"infoBox\"") && screen.contains("\"922090\""));
			assertEquals(0, feedPet.getCount());
			assertTrue(state.dayEndTime > state.calendarEnd.getSeconds());
		} finally {
			game.stop();
		}
	}
}
