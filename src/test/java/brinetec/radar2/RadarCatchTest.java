package brinetec.radar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import brinetec.util.Rect;
import brinetec.view.Scene;
import brinetec.view.View2;
import zenlavia.game.GameDriver;

/**
 * A wild pet the radar found: without a ball the ball catch opens the ball exchange instead; a
 * ball bought there for gold catches the pet, which leaves the radar for the player's pets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RadarCatchTest {
	private static RadarScene radar(View2 view) {
		if (view instanceof RadarScene) {
			return (RadarScene) view;
		}
		for (int i = 0; view instanceof Scene && i < ((Scene) view).children.size(); i++) {
			RadarScene found = radar((View2) ((Scene) view).children.get(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Opens the radar from the hint bar and scans (the tap lies over the village's entry 15, which the
	 * radar keeps), then waits for its found points.
	 */
	public static RadarScene openRadar(GameDriver game) throws Exception {
		game.tapHint(6);
		game.frames(30);
		game.step("tap 386 300");
		game.frames(60);
		game.step("tap 380 75");
		game.frames(60);
		RadarScene radar = radar(GameState2.getInstance().dialogLayer.parent);
		for (int f = 0; f < 600 && (radar == null || radar.points == null || radar.points.size() == 0); f += 10) {
			game.frames(10);
			radar = radar(GameState2.getInstance().dialogLayer.parent);
		}
		return radar;
	}

	/** Opens a found point's panel; on a loaded machine the radar may still be settling, so it taps again. */
	public static void openPoint(GameDriver game, int index) throws Exception {
		for (int i = 0; i < 5 && !game.screen().contains("\"1232633\""); i++) {
			Rect point = game.place("point " + index);
			// (the map may not draw the found points yet: it waits a turn)
			if (point != null) {
				game.step("tap " + (point.x + point.width / 2) + " " + (point.y + point.height / 2));
			}
			game.frames(30);
		}
	}

	@Test
	public void aBallBoughtAtTheExchangeCatchesAFoundPet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 5 gold, as a recharge would leave it: one ball (the exchange's last row) for 5.
			game.server.starting = account -> account.user.put("FBMoney", 5);
			game.play("src/test/resources/play/start.txt");
			RadarScene radar = openRadar(game);
			// the radar lies over the village's entry 15 (its window): the radar keeps the tap
			assertTrue(game.screen(), !game.screen().contains("VillageScreen"));
			int found = radar.points.size();
			openPoint(game, 0);
			assertTrue(game.waitFor("\"1232633\""), game.screen().contains("\"1232633\""));

			game.step("tap 230 84");
			game.frames(20);
			assertTrue(game.waitFor("CityScene"), game.screen().contains("CityScene"));

			GameServer.Account player = game.server.accounts.get("player1");
			game.step("tap 100 152");
			game.step("tap 440 60");
			game.frames(20);
			assertEquals(1, player.user.getInt("monBallNum"));
			assertEquals(0, player.user.getInt("FBMoney"));

			game.step("tap 270 24");
			game.frames(20);
			int pets = player.pets.length();
			game.step("tap 230 84");
			game.frames(30);
			// A ball always catches.
			assertEquals(found - 1, radar.points.size());
			assertEquals(pets + 1, player.pets.length());
			assertEquals(0, player.user.getInt("monBallNum"));
			assertTrue(game.waitFor("\"1232640\""), game.screen().contains("\"1232640\""));
		} finally {
			game.stop();
		}
	}
}
