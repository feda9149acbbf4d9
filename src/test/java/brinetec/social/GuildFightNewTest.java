package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Guild fights (scene 42) before the enrolment opens (phase new): the leader's detail panel shows
 * the label that it has not opened, and no enrol button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildFightNewTest {
	@Test
	public void noEnrolmentBeforeItOpens() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Noon of the day before the fight's first day, within the seed's gFight window.
			GuildFightFinalsTest.fightDay(-1);
			OtherPlayer.memberOfPlayer1(game);
			GuildFightFinalsTest.tapFightEntry(game);
			for (int f = 0; f < 600 && !game.screen().contains("#25 Label at 221,105"); f += 10) {
				game.frames(10);
			}
			String fight = game.screen();
			assertTrue(fight, fight.contains("Subscreen_GuildFight") && fight.contains("#25 Label at 221,105") && !fight.contains("#24 Button"));
		} finally {
			game.stop();
		}
	}
}
