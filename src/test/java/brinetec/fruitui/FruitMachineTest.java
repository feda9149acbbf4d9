package brinetec.fruitui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The fruit machine (scene 46) from the village's hint list (entry 22, while the fruit window,
 * AllSeed fruit, is open): the Fruit seed's twenty fruits and the jackpot; a spin wants the seed's FBPrice in FB,
 * and once paid adds it to the jackpot and lists the spin; with the FB spent the next spin is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FruitMachineTest {
	@Test
	public void aSpinWantsFbAndOncePaidFillsTheJackpot() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Registered over a week ago: the fortune-god draws (a week from registration) are over, as
			// the fruit machine's hint shows only while they don't run; its window (AllSeed fruit) is open.
			JSONObject user = game.server.byUid.get(new brinetec.social.OtherPlayer(game.server, "player1").uid).user;
			// and holds the gold of one spin, as a recharge would leave it
			user.put("registerDate", user.getInt("registerDate") - 604800).put("FBMoney", 10);
			game.play("src/test/resources/play/login.txt");
			game.tapHint(22);
			game.step("frames 60");
			String screen = game.waitFor("#4 Header at 20,5 size 150x25 \"1000\"");
			assertTrue(screen, screen.contains("#4 Header at 20,5 size 150x25 \"1000\""));
			assertEquals(screen, 20, screen.split("size 45x45 \\(tap\\)").length - 1);
			game.step("tap 370 260");
			game.step("frames 300");
			screen = game.waitFor("#4 Header at 20,5 size 150x25 \"1010\"");
			assertTrue(screen, screen.contains("#4 Header at 20,5 size 150x25 \"1010\""));
			assertTrue(screen, screen.contains("`c0000ffplayer1`C"));
			assertEquals(0, user.getInt("FBMoney"));
			// the gold spent: the next spin is refused
			game.step("tap 370 260");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(0, user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
