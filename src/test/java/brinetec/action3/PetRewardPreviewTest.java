package brinetec.action3;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A pet in a kept reward (the reward list's card "pet:type,stars") opens its preview (ScenePanel):
 * the pet's card (FieldScene, its stars) and its stats (StatsPanel) take the pet in the forms they
 * implement, setData and fillStats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetRewardPreviewTest {
	@Test
	public void showsTheRewardPet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = game.server.byUid.get(new brinetec.social.OtherPlayer(game.server, "player1").uid).user;
			user.put("villageRewards", new JSONArray().put(new JSONObject().put("id", 7).put("reward", "pet:101,2")
				.put("desc", "1").put("dateline", 0)));
			game.play("src/test/resources/play/login.txt");
			game.tapHint(29);
			for (int f = 0; f < 600 && !game.screen().contains("sprite: page 3 at 221,45"); f += 10) game.frames(10);
			game.step("tap 223 47");
			for (int f = 0; f < 600 && !game.screen().contains("ScreenController"); f += 10) game.frames(10);
			game.step("tap 420 80");
			for (int f = 0; f < 600 && !game.screen().contains("StatsPanel"); f += 10) game.frames(10);
			String screen = game.screen();
			assertTrue(screen, screen.contains("ScenePanel") && screen.contains("#37 Header at 334,115 size 60x15 \"★★\""));
			assertTrue(screen, screen.contains("#48 CardSprite at 226,320 size 105x36 \"101\""));
		} finally {
			game.stop();
		}
	}
}
