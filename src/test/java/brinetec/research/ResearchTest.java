package brinetec.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village menu's research entry (17) lists the researches open at the player's level (the
 * Tech seed's two level-1 rows); one costs 100 YueLi at level 0, so the new player's upgrade gets
 * the game's not-enough hint and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ResearchTest {
	@Test
	public void listsTheResearchesAndRefusesOneShortOfYueLi() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10007");
			game.step("tap 270 85");
			game.step("frames 30");
			game.step("tap 201 90");
			game.step("frames 60");
			String screen = game.waitFor("ResearchScreen");
			assertTrue(screen, screen.contains("ResearchScreen"));
			assertEquals(screen, 2, screen.split("TechDetailScreen at").length - 1);
			game.step("tap 380 60");
			screen = game.screen();
			assertTrue(screen, screen.contains("\"922032\""));
			assertEquals(0, game.server.accounts.get("player1").user.getInt("YueLi"));
		} finally {
			game.stop();
		}
	}
}
