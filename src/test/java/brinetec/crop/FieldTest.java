package brinetec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The new village's field: its ring's plant entry (11) opens the crop picker, a crop (501, 10
 * coins, grown in 3 s) is sown on it, and once grown a tap on the field reaps it for its exp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FieldTest {
	@Test
	public void plantsAndHarvestsTheField() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					// the field below the village's right-hand entries (the guild fight's too while its window is open)
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 570 250", "frames 20"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("CropView at 1,2"), game.screen().contains("CropView at 1,2"));
			game.step("tap 50 50");
			game.frames(20);
			JSONObject field = game.server.accounts.get("player1").buildings.getJSONObject(0);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(501, field.getInt("cropID"));
			assertEquals(990, user.getInt("money"));
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"990\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"990\""));
			assertFalse(game.screen(), game.screen().contains("CropView"));
			Thread.sleep(3500);
			game.frames(30);
			game.step("tap 510 250");
			game.frames(30);
			assertFalse(field.toString(), field.has("cropID"));
			assertEquals(5, user.getInt("levelExp"));
		} finally {
			game.stop();
		}
	}
}
