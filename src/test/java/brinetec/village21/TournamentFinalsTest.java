package brinetec.village21;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import brinetec.tournament.TournamentEvent;
import zenlavia.game.GameDriver;

/**
 * The tournament's finals (scene 54's last row), from the village's tournament hint once the mass
 * stage's rounds are over (10:25, its end at 10:27): a player signed up who lost fewer than three
 * is through to the finals, whose bracket (10:32) takes him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentFinalsTest {
	@Test
	public void theMassStagesWinnerGoesToTheFinals() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(9 * 3600);
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			// a strong player: his pets at level 20 beat the mass stage's house fighters
			JSONArray pets = game.server.accounts.get("player1").pets;
			for (int i = 0; i < pets.length(); i++) {
				pets.getJSONObject(i).put("pLevel", 20);
			}
			me.send("villagecp ", "newfight", "enroll", new JSONObject());
			TournamentMassStageTest.openAt(game, 26);
			String screen = game.screen();
			TournamentEvent tournament = GameState2.getInstance().newFightState;
			// five rounds fought, the stage over (status 2): the finals row (page 10)
			assertTrue(screen, screen.contains("PetScreen") && tournament.roundReports.size() == 5 && tournament.status == 2
				&& screen.contains("displayNode: page 10"));
			GameServer.setDayTime(10 * 3600 + 33 * 60);
			JSONArray first = me.send("villagecp ", "newfight", "getnfInfo", new JSONObject())
				.getJSONObject("NewFight").getJSONObject("Finals").getJSONObject("16").getJSONArray("reports");
			assertTrue(first.toString(), first.getJSONObject(0).getJSONObject("A").getInt("uId") == me.uid);
		} finally {
			game.stop();
		}
	}
}
