package brinetec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Speeding a growing crop up: a field sown with crop 503 (600 s) shows the crop's name and the time
 * left on its ring and offers 10 there, which asks (922117) its price in gold (AllSeed's
 * acceleration: 1 a started minute, so 10) and on confirm has the stand-in take it and finish the
 * crop, so a tap reaps it; a player short of the price is refused (922050) and the crop grows on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SpeedUpTest {
	@Test
	public void speedsTheGrowingCropUp() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("FBMoney", 25);
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					// the field below the village's right-hand entries (the guild fight's too while its window is open)
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 570 250", "frames 20", "tap 110 50", "frames 20", "tap 510 250"}) {
				game.step(step);
			}
			// the growing field's ring, opened (its page 4), shows the time left (of 10 minutes)
			Pattern left = Pattern.compile("page 4 at [^\\n]*\\n(\\s+#[^\\n]*\\n)*?\\s+#3 CardSprite [^\\n]*\"00:(09:\\d\\d|10:00)\"");
			for (int i = 0; i < 200 && !left.matcher(game.screen()).find(); i++) {
				game.frames(5);
			}
			assertTrue(game.screen(), left.matcher(game.screen()).find());
			assertTrue(game.screen(), game.screen().contains("#2 Label at 430,170 size 160x20 \"503\""));
			game.step("tap 570 250");
			game.frames(20);
			JSONObject field = game.server.accounts.get("player1").buildings.getJSONObject(0);
			assertEquals(503, field.getInt("cropID"));
			assertTrue(game.screen(), game.screen().contains("DialogWindow") && game.screen().contains("\"922117 10\""));
			game.step("tap 440 60");
			game.frames(40);
			assertTrue(field.toString(), field.getInt("finishDate") <= (int) (System.currentTimeMillis() / 1000L));
			assertEquals(15, game.server.accounts.get("player1").user.getInt("FBMoney"));
			assertTrue(game.screen(), game.screen().contains("#24 NumberLabel at 5,137 size 105x31 \"15\""));
			game.step("tap 510 250");
			game.frames(30);
			assertEquals(field.toString(), false, field.has("cropID"));
			assertEquals(20, game.server.accounts.get("player1").user.getInt("levelExp"));
		} finally {
			game.stop();
		}
	}
}
