package brinetec.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** A stage needs 5 bells: with fewer the game says so and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NoBellsTest {
	@Test
	public void withoutBellsTheStageIsNotFought() throws Exception {
		GameDriver game = new GameDriver();
		try {
			DungeonTest.openStages(game);
			// The bells (counter 4) as they stand after the day's fights.
			GameState2.getInstance().playerData.attributes.set(4, 4);
			game.step("tap 62 150");
			game.frames(30);
			String screen = game.waitFor("1050356");
			assertTrue(screen, screen.contains("1050356"));
			assertTrue(screen, screen.contains("StageScene"));
			assertEquals(10, game.server.accounts.get("player1").user.getInt("mana"));
		} finally {
			game.stop();
		}
	}
}
