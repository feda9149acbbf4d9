package brinetec.village38;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.forge2.ArtifactForgeTest;
import zenlavia.game.GameDriver;

/** The forge's artifacts button (21) opens the pet's artifacts (scene 21, mode 4) with what was forged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactsTest {
	@Test
	public void theForgedArtifactIsInTheArtifactGrid() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactForgeTest.open(game);
			game.step("tap 395 285");
			game.frames(60);
			game.step("tap 280 285");
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("ArtifactGridPanel") && screen.contains("ArtifactSlotPanel"));
			// one filled cell of the grid's places, the forged artifact's
			assertEquals(screen, 1, screen.split("#14 Button2").length - 1);
		} finally {
			game.stop();
		}
	}
}
