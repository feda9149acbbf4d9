package brinetec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A crop dearer than the player's coins (502, 5000) is refused with 922066 and the field stays empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CropTooDearTest {
	@Test
	public void refusesACropThePlayerCannotPay() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					// the field below the village's right-hand entries (the guild fight's too while its window is open)
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 570 250", "frames 20", "tap 160 50", "frames 10"}) {
				game.step(step);
			}
			String screen = game.waitFor("\"922066\"");
			assertTrue(screen, screen.contains("\"922066\""));
			assertFalse(game.server.accounts.get("player1").buildings.getJSONObject(0).has("cropID"));
			assertEquals(1000, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
