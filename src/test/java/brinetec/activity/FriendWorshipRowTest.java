package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's lookup row (index 121, entry 20 of village8.ActionHandler) opens the friends, whom the player worships, while friend offerings are left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FriendWorshipRowTest {
	@Test
	public void theRowOpensTheFriends() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10010");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "lookup", "MapScene");
			assertTrue(screen, screen.contains("MapScene"));
		} finally {
			game.stop();
		}
	}
}
