package brinetec.home2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The location map of homes (home2.MapScreen in the world scene, from the village's hint 6): its
 * stage button asks for item 10, which a new player lacks, and shows the refusal instead; its
 * stage list button opens the list of the other players near, which shows their rows and closes
 * back to the map; another player near is drawn on the map with the client's own picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MapScreenStageTest {
	@Test
	public void theStagesAreRefusedWithoutItemTen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			// Hint 6, the world map.
			game.tapHint(6);
			game.frames(30);
			assertTrue(game.waitFor("MapScreen at 0,0 size 569x320 \"mapView\""), game.screen().contains("MapScreen at 0,0 size 569x320 \"mapView\""));
			assertTrue(game.waitFor("HomeView at 0,0 size 40x50"), game.screen().contains("HomeView at 0,0 size 40x50"));
			game.step("tap 268 300");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"922119\"") && !screen.contains("StageScene"));

			// The stage list button (#13) opens the list of the players near (player2 is).
			for (int f = 0; f < 600 && game.screen().contains("\"922119\""); f += 10) {
				game.frames(10);
			}
			game.step("tap 327 300");
			for (int f = 0; f < 600 && !game.screen().contains("canvasSprite"); f += 10) {
				game.frames(10);
			}
			String stages = game.screen();
			assertTrue(stages, stages.contains("StageScene") && stages.contains("#15 ProgressBar"));
			// Its grid lists what the stand-in sends: player2's row, his name and server.
			stages = game.waitFor("#16 Label at 53,131 size 80x18 \"player2\"");
			assertTrue(stages, stages.contains("GridPanel at 5,125") && stages.contains("#16 Label at 53,131 size 80x18 \"player2\"")
					&& stages.contains("#14 Label at 53,151 size 80x18 \"Local 1\""));

			// Its close (#1) fades the list out back to the map, and the game goes on.
			game.step("tap 57 24");
			for (int f = 0; f < 600 && game.screen().contains("StageScene"); f += 10) {
				game.frames(10);
			}
			String map = game.screen();
			assertTrue(map, !map.contains("StageScene") && map.contains("MapScreen at 0,0 size 569x320 \"mapView\""));
		} finally {
			game.stop();
		}
	}
}
