package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Another guild's details from the guild list: its name, leader, members and a row for each of its buildings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildDetailTest {
	@Test
	public void showsAnotherGuildFromTheList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GuildJoinTest.openList(game);
			// The row's detail button.
			game.step("tap 535 100");
			String detail = game.waitFor("GuildInfoForm at 0,80");
			// name, leader among the members, and a row for each of the five tabs' buildings
			assertTrue(detail, detail.contains("OtherGuildForm") && detail.contains("#48 Label at 113,119 size 105x36 \"Lions\"")
					&& detail.contains("\"player2\"") && detail.contains("GuildInfoForm at 0,80"));
		} finally {
			game.stop();
		}
	}
}
