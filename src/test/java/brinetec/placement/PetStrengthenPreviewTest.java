package brinetec.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The strengthen preview reckons an eaten pet's exp with the rates of the level table (seed
 * petLevel): a pet of another type gives max(20, 20 * 150 / 100) = 30, level 2 and 10 towards 30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetStrengthenPreviewTest {
	@Test
	public void previewShowsTheRatedExp() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.Account player = PetStrengthenTest.openWithFood(game, 801);
			for (String step : new String[] {"tap 280 75", "frames 30"}) {
				game.step(step);
			}
			// the level bar full (level 2 reached), the next one 10 of 30 along
			assertTrue(game.screen(), game.screen().contains("#7 ListItem at 10,35 size 200x15")
				&& game.screen().contains("#8 ListItem at 10,35 size 73x15"));
			// strengthen, then yes to the rare pet's question: the stand-in reckons as the preview did
			game.step("tap 60 257");
			for (int f = 0; f < 600 && !game.screen().contains("\"messageBox\""); f += 10) {
				game.frames(10);
			}
			game.step("tap 337 63");
			for (int f = 0; f < 600 && player.pets.length() > 1; f += 10) {
				game.frames(10);
			}
			assertEquals(2, player.pets.getJSONObject(0).getInt("pLevel"));
			assertEquals(10, player.pets.getJSONObject(0).getInt("pLevelExp"));
		} finally {
			game.stop();
		}
	}
}
