package brinetec.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Guild fights (scene 42) from the village's guild fight entry (37): a member without rank enrols
 * nothing (only the leader enrols the guild).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildFightRankTest {
	@Test
	public void aMemberEnrolsNothing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Noon of the guild fight's enrolment day on the stand-in's clock: the village's right-hand
			// entries are the master fight's and, second, the guild fight's.
			GuildFightFinalsTest.fightDay(0);
			OtherPlayer.leaderOfPlayer1(game);
			GuildFightFinalsTest.tapFightEntry(game);
			for (int f = 0; f < 600 && !game.screen().contains("#24 Button at 113,105"); f += 10) {
				game.frames(10);
			}
			game.step("tap 165 120");
			game.step("frames 60");
			String fight = game.screen();
			assertTrue(fight, fight.contains("Subscreen_GuildFight") && !fight.contains("SummaryPanel"));
			assertFalse(GuildFightTest.enrolled(game, game.server.accounts.get("player1").uid));
		} finally {
			game.stop();
		}
	}
}
