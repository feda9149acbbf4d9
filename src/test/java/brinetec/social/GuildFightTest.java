package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Guild fights (scene 42) from the guild world's bar: the leader enrols the guild, whose members
 * then stand in the fight's list; when the enrolment closes, the heats pair it with the other guild.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildFightTest {
	/** Once the guild world has come in, taps its bar's guild fight button and waits for the fight's enrol button. */
	static void openFight(GameDriver game) {
		for (int f = 0; f < 600 && !game.screen().contains("GuildWorldSubscreen at 0,0"); f += 10) {
			game.frames(10);
		}
		game.step("tap 128 307");
		for (int f = 0; f < 600 && !game.screen().contains("#24 Button at 113,105"); f += 10) {
			game.frames(10);
		}
	}

	static boolean enrolled(GameDriver game, int uid) throws Exception {
		return OtherPlayer.post(game.server, "villagecp", "guild", new JSONObject().put("op", "gFightGetInfo").put("uid", uid))
				.getJSONObject("guildFight").getBoolean("gEnrolled");
	}

	@Test
	public void theLeaderEnrolsTheGuildIntoTheHeats() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GuildFightFinalsTest.fightDay(0);
			// player2's guild "Tigers" has enrolled already.
			OtherPlayer tigers = new OtherPlayer(game.server, "player2");
			tigers.send("villagecp", "guild", "create", new JSONObject().put("gName", "Tigers"));
			tigers.send("villagecp", "guild", "gFightGEnroll", new JSONObject());
			game.play("src/test/resources/play/start.txt");
			// A new guild from the village's guild entry: its world, then the bar's fight button.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135"}) {
				game.step(step);
			}
			openFight(game);
			game.step("tap 165 120");
			for (int f = 0; f < 600 && !game.screen().contains("\"player1 "); f += 10) {
				game.frames(10);
			}
			String fight = game.screen();
			assertTrue(fight, fight.contains("Subscreen_GuildFight") && fight.contains("SummaryPanel") && fight.contains("\"player1 1\""));
			assertTrue(enrolled(game, game.server.accounts.get("player1").uid));
			// The fight's control that closes the enrolment: the heats pair the two guilds.
			game.step("tap 500 218");
			for (int f = 0; f < 600 && !game.screen().contains("\"Tigers\""); f += 10) {
				game.frames(10);
			}
			fight = game.screen();
			assertTrue(fight, fight.contains("DetailPanel") && fight.contains("\"Tigers\"") && fight.contains("\"Lions\""));
		} finally {
			game.stop();
		}
	}
}
