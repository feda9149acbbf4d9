package brinetec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Once a crop is reaped, the field's ring offers that crop again (12, beside plant-all 36) and sows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ReplantTest {
	@Test
	public void sowsTheLastCropAgainFromTheRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					// the field below the village's right-hand entries (the guild fight's too while its window is open)
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 570 250", "frames 20", "tap 50 50", "frames 20"}) {
				game.step(step);
			}
			Thread.sleep(3500);
			game.frames(30);
			game.step("tap 510 250");
			game.frames(30);
			JSONObject field = game.server.accounts.get("player1").buildings.getJSONObject(0);
			assertEquals(field.toString(), false, field.has("cropID"));
			game.step("tap 510 250");
			game.frames(20);
			assertTrue(game.waitFor("#8 Label at 518,207 size 44x14 \"1041322\""), game.screen().contains("#8 Label at 518,207 size 44x14 \"1041322\""));
			game.step("tap 480 200");
			game.frames(20);
			assertEquals(501, field.getInt("cropID"));
			assertEquals(980, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
