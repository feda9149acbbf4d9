package brinetec.dragonvein2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A dragon's veins from the world map: the pet button's roster, the dragon's tile (its pet
 * screen, scene 21) and the screen's dragon entry (1340938, shown for a dragon only) open the
 * vein panel; its current vein's node shows what the next costs (the dragon_venation seed), its
 * button raises the vein on the stand-in, and its stats window lists what the vein gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonVeinTest {
	/**
	 * The player's pet made a dragon (801) with the money given and stuff 999 x3, 801 x2 on both
	 * sides; its vein panel opened and its first node tapped.
	 */
	static JSONObject openVeins(GameDriver game, int money) throws Exception {
		game.server.starting = account -> {
			account.pets.getJSONObject(0).put("pId", 801);
			account.user.put("money", money).put("myGiftStuff", new JSONObject().put("999", 3).put("801", 2));
		};
		game.play("src/test/resources/play/start.txt");
		JSONObject user = game.server.accounts.get("player1").user;
		game.tapHint(6);
		game.frames(30);
		// the world map's pet button, then the dragon's tile
		game.step("tap 425 287");
		game.frames(40);
		game.step("tap 40 90");
		game.frames(60);
		assertTrue(game.waitFor("\"1340938\""), game.screen().contains("\"1340938\""));
		game.step("tap 445 300");
		game.frames(30);
		game.step("tap 50 44");
		game.frames(30);
		return user;
	}

	@Test
	public void aDragonsVeinIsRaised() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = openVeins(game, 30000);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DragonVeinPanel") && screen.contains("\"venationLabel\""));
			// the first tier's costs, each held (green)
			assertTrue(screen, screen.contains("StatusSprite") && screen.contains("`c00ff001万"));
			game.step("tap 100 141");
			game.frames(60);
			assertEquals(2, user.getJSONArray("venation").getJSONObject(0).getInt("vId"));
			assertEquals(20000, user.getInt("money"));
			assertEquals(2, user.getJSONObject("myGiftStuff").getInt("999"));
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("801"));
			GameState2 state = GameState2.getInstance();
			assertEquals(2, state.worldState.findDragon(1).venationId);
			// the panel counts the stuff and money left, and names the next vein
			screen = game.screen();
			assertTrue(screen, screen.contains("#28 Header at 5,125 size 105x38 \"2\"") && screen.contains("\"1396042\""));
			// the dragon's stats, which the vein's first tier gave (WuLi 50), in their window
			game.step("tap 380 64");
			screen = game.waitFor("SlotForm");
			assertTrue(screen, screen.contains("SlotForm") && screen.contains("\"physAttackLabel\"") && screen.contains("size 50x20 \"50\""));
		} finally {
			game.stop();
		}
	}
}
