package brinetec.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Guild fights (scene 42): a member without rank enrols nothing (only the leader enrols the guild). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildFightRankTest {
	@Test
	public void aMemberEnrolsNothing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.leaderOfPlayer1(game);
			// The guild entry opens the guild's world.
			game.step("tap 333 20");
			GuildFightTest.openFight(game);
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
