package brinetec.village21;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The tournament's mass stage (scene 54) asks for its rounds again once the next round is due,
 * also where the game stood still (paused) over that second: opened at 10:19 and back at 10:20:02,
 * it lists the fourth round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentMassRefreshTest {
	@Test
	public void listsTheNextRoundAfterAPause() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(9 * 3600);
			new OtherPlayer(game.server, "player1").send("villagecp ", "newfight", "enroll", new JSONObject());
			TournamentMassStageTest.openAt(game, 19);
			assertTrue(game.screen(), game.screen().split("displayNode: page 7").length == 4);
			// no frame is drawn while both clocks pass on to two seconds after the next round (10:20)
			GameState2 state = GameState2.getInstance();
			GameServer.setDayTime(10 * 3600 + 20 * 60 + 2);
			state.calendarNow.addMillis((state.newFightState.computeNextOpenTime() - state.calendarEnd.now() + 2) * 1000);
			for (int f = 0; f < 600 && game.screen().split("displayNode: page 7").length < 5; f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().split("displayNode: page 7").length == 5);
		} finally {
			game.stop();
		}
	}
}
