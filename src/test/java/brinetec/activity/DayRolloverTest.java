package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/**
 * When the day ends (on the stand-in's clock, which the sign-in takes), the game refreshes
 * the manor by day at the player's next request: the stand-in starts the day's target again, the
 * village is shown anew with the refresh's notice, and the target counts from zero.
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
			assertEquals(1, ((RewardEntry) state.activity.rewardEntries.getByKey(new TextString("feedPet"))).getCount());

			// back in the village and signed in again at 23:58:30 on the stand-in's clock, whose day ends
			game.step("tap 57 24");
			game.waitFor("IslandScene");
			GameServer.setDayTime(86400 - 90);
			game.signInAgain();
			state = GameState2.getInstance();
			for (int f = 0; f < 30000 && !state.hasPendingEvents(); f += 10) {
				game.frames(10);
			}
			// the day's end is seen at the next request the player sends: the pet fed again, its feed sent as he leaves
			DailyProgressTest.feedThePetOnce(game);
			game.step("tap 57 24");
			game.waitFor("\"922090\"");
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"menuView\"") && screen.contains("\"infoBox\"") && screen.contains("\"922090\""));
			assertEquals(0, ((RewardEntry) state.activity.rewardEntries.getByKey(new TextString("feedPet"))).getCount());
			assertTrue(state.dayEndTime > state.calendarEnd.getSeconds());
		} finally {
			game.stop();
		}
	}
}
