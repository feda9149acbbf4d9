/*
 * Sows a long-growing crop, reopens the growing field's ring and asks for a speed-up with less
 * gold than it costs. The test then confirms the price dialog and checks the refusal message, and
 * that the server left the crop's finish time and the gold unchanged.
 */
package brinetec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A speed-up dearer than the player's gold (10 for crop 503's 600 s, 5 held) is refused with 922050 and the crop grows on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SpeedUpShortTest {
	@Test
	public void refusesASpeedUpThePlayerCannotPay() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The starting hook gives the account 5 gold before sign-in, below the 10 the speed-up
			// asks.
			game.server.starting = account -> account.user.put("FBMoney", 5);
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 570 250", "frames 20", "tap 110 50", "frames 20", "tap 510 250",
					"frames 30", "tap 570 250", "frames 20"}) {
				game.step(step);
			}
			JSONObject field = game.server.accounts.get("player1").buildings.getJSONObject(0);
			// Read before the confirm, so the later check proves the refused speed-up left the
			// finish time alone.
			int finish = field.getInt("finishDate");
			game.waitFor("\"922117 10\"");
			game.step("tap 440 60");
			String screen = game.waitFor("\"922050\"");
			assertTrue(screen, screen.contains("\"922050\""));
			assertEquals(finish, field.getInt("finishDate"));
			assertEquals(5, game.server.accounts.get("player1").user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
