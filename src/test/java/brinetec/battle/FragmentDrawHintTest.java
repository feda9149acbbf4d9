package brinetec.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The fragment draw's village hint (43): the friend guide (9990), once a friend is made and the guide
 * reported, unlocks it ("roleskill"), and the hint opens the draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentDrawHintTest {
	@Test
	public void theFriendGuideUnlocksTheDrawHint() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			other.send("user", "friend", "inviteFriend", new JSONObject().put("fuid", game.server.accounts.get("player1").uid));
			// the friend guide's Go, the invitation accepted; the guide, met, is reported
			for (String step : new String[] {"frames 10", "tap 30 224", "frames 20", "tap 57 64", "frames 40", "tap 455 20",
					"frames 40", "tap 355 65", "frames 60", "tap 165 70", "frames 20", "tap 475 250", "frames 150"}) {
				game.step(step);
			}
			assertEquals("roleskill", game.server.accounts.get("player1").user.getString("enable"));
			// the messages closed, the hint bar's draw
			game.step("tap 520 20");
			game.tapHint(43);
			game.frames(300);
			String screen = game.screen();
			assertTrue(screen, screen.contains("FragmentDrawScreen") && screen.contains("#4 CardSprite at 10,294 size 360x22 \"958185\""));
		} finally {
			game.stop();
		}
	}
}
