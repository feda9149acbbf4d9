package brinetec.gemui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.gem2.GemItem;
import zenlavia.game.GameDriver;

/**
 * Gem compose (scene 47), opened by the compose button of the gem screen's pet tab: a hunted gem
 * (GemId 1) packed into the bag makes a jade (GemId 2) by the gemCompose seed's formula "1,1";
 * afterwards the formula lacks its material, so its count shows red and compose is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemComposeTest {
	@Test
	public void aPackedGemComposesIntoTheFormulasGem() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has earned 100000 money
			game.server.starting = account -> account.user.put("money", 100000);
			game.startAfter(brinetec.village10.GemHuntTest.GEMS);
			buildCompose(game);
			GameState2 state = GameState2.getInstance();
			for (String step : new String[] {"tap 270 85", "frames 30", "tap 201 90", "frames 60", "tap 40 215", "frames 120",
					"tap 40 215", "frames 200", "tap 45 165", "frames 40", "tap 190 175", "frames 60", "tap 50 260",
					"frames 60", "tap 175 117", "frames 60", "tap 40 80", "frames 40"}) {
				game.step(step);
			}
			// the tapped formula shows its selected frame (page 3), the others page 2, once the grid is drawn
			String screen = game.waitFor("sprite: page 3 at 8,67");
			assertTrue(screen, screen.contains("GemComposeWindow"));
			assertTrue(screen, screen.contains("sprite: page 3 at 8,67") && screen.contains("sprite: page 2 at 61,67"));
			assertTrue(screen, screen.contains("#7 CardSprite at 225,205 size 100x20 \"1101426\""));
			game.step("tap 380 262");
			game.step("frames 60");
			assertTrue(game.waitFor("\"1101427\""), game.screen().contains("\"1101427\""));
			game.step("tap 440 60");
			game.step("frames 80");
			screen = game.screen();
			assertTrue(screen, screen.contains("#7 CardSprite at 225,205 size 100x20 \"`cff00001101426`C\""));
			assertTrue(screen, screen.contains("#6 Button at 330,250 size 100x25 (tap) (off)"));
			int jade = 0;
			for (int i = 0; i < state.gemData.inventory.slots.size(); i++) {
				GemItem gem = (GemItem) state.gemData.inventory.slots.get(i);
				assertTrue(gem == null || gem.gemId == 2);
				jade += gem != null ? 1 : 0;
			}
			assertEquals(1, jade);
		} finally {
			game.stop();
		}
	}

	/** Puts the gem compose building (type 3012) into the player's village and signs in again. */
	static void buildCompose(GameDriver game) throws Exception {
		game.build(3012);
	}
}
