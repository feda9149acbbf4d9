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
import brinetec.tournament.PlayerReport;
import brinetec.tournament.TournamentEvent;
import zenlavia.game.GameDriver;

/**
 * The tournament's mass stage (scene 54), from the village's tournament hint once the stage has
 * begun (10:00, a round every five minutes): a player signed up before lists the rounds fought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentMassStageTest {
	/** player1 signs in at 10 o'clock and that many minutes, and opens the tournament from its hint (39). */
	static void openAt(GameDriver game, int minutes) throws java.io.IOException {
		GameServer.setDayTime(10 * 3600 + minutes * 60);
		game.play("src/test/resources/play/login.txt");
		game.tapHint(39);
		for (int f = 0; f < 600 && !game.screen().contains("ElasticScrollArea at 5,59"); f += 10) {
			game.frames(10);
		}
	}

	@Test
	public void listsThePlayersRoundsOfTheMassStage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// player1 signs up at 9:00 (the sign-up's own request), and signs in at 10:16, three rounds on.
			GameServer.setDayTime(9 * 3600);
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			me.send("villagecp ", "newfight", "enroll", new JSONObject());
			openAt(game, 16);
			// Signed up, with the three rounds fought by 10:15 listed against house fighters, then the waiting row.
			String screen = game.screen();
			TournamentEvent tournament = GameState2.getInstance().newFightState;
			assertTrue(screen, screen.contains("PetScreen") && tournament.enrolled && tournament.roundReports.size() == 3
				&& screen.split("displayNode: page 7").length == 4 && screen.contains("displayNode: page 8"));
			// the waiting row counts down, in seconds, to the next round (10:20)
			assertTrue(screen, java.util.regex.Pattern.compile("\"1326854 00:0[0-4]:\\d\\d\"").matcher(screen).find());
			assertTrue(screen, ((PlayerReport) tournament.roundReports.get(2)).roundNo == 3
				&& ((PlayerReport) tournament.roundReports.get(2)).userName.toString().startsWith("arena"));
		} finally {
			game.stop();
		}
	}
}
