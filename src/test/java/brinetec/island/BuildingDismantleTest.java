package brinetec.island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.building.Building;
import zenlavia.game.GameDriver;

/**
 * A building's ring: tapping the new village's field opens it, its edit entry (8) picks the field up
 * with the confirm, dismantle and put-back entries, and dismantle (7) asks and then takes the field
 * off the map and off the stand-in's village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildingDismantleTest {
	@Test
	public void dismantlesTheFieldFromItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			assertEquals(2, game.server.accounts.get("player1").buildings.length());
			// Pan the map so that the field (tile 10,11) stands at 510,250, then tap it; the drags
			// start on open ground, off the habitat.
			game.step("drag 460 250 556 350");
			game.step("drag 460 250 556 350");
			game.step("drag 470 200 544 200");
			// the field below the village's right-hand entries (the guild fight's too while its window is open)
			game.step("drag 300 200 300 300");
			game.step("tap 510 250");
			game.frames(20);
			assertTrue(game.waitFor("CarouselView at 430,170"), game.screen().contains("CarouselView at 430,170"));
			game.step("tap 450 250");
			game.frames(20);
			game.step("tap 510 190");
			game.frames(20);
			String ask = game.screen();
			assertTrue(ask, ask.contains("DialogWindow") && ask.contains("\"969247\""));
			game.step("tap 440 60");
			game.frames(40);
			assertEquals(1, game.server.accounts.get("player1").buildings.length());
			assertEquals(101, game.server.accounts.get("player1").buildings.getJSONObject(0).getInt("bId"));
			assertEquals(1, GameState2.getInstance().buildingState.buildings.size());
			assertEquals(101, ((Building) GameState2.getInstance().buildingState.buildings.get(0)).type.count);
		} finally {
			game.stop();
		}
	}
}
