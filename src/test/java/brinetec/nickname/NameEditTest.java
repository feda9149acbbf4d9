package brinetec.nickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * A new player (a channel's first sign-in, which names no player) names himself from his own name
 * card: the village menu's entry 12 opens the card, whose strip offers the name page (layout 83)
 * while the name is empty; the name goes to the game server (updateBaseInfo), and the card shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = NameEditTest.Qihoo360Application.class)
public class NameEditTest {
	public static class Qihoo360Application extends ChannelApplication {
		public Qihoo360Application() {
			super("zenlavia.wom2.cmge");
		}
	}

	/** Signs in through the channel, opens the own name card and its name page. */
	static void openNamePage(GameDriver game) throws Exception {
		for (String step : new String[] {"frames 60", "tap 270 60", "frames 60", "frames 60", "tap 160 85", "frames 60"}) {
			game.step(step);
		}
		// The card's strip scrolls up to its name entry (page 29, button 29).
		for (int i = 0; i < 6; i++) {
			game.step("drag 300 310 300 10");
			game.step("frames 5");
		}
		for (String step : new String[] {"drag 300 310 300 190", "frames 30", "tap 380 305", "frames 30"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("NameEditScene"), game.screen().contains("NameEditScene"));
	}

	@Test
	public void newPlayerNamesHimself() throws Exception {
		GameDriver game = new GameDriver();
		try {
			openNamePage(game);
			for (String step : new String[] {"tap 150 20", "frames 10", "text Hero", "frames 10", "tap 50 60", "frames 30"}) {
				game.step(step);
			}
			GameState2 state = GameState2.getInstance();
			assertEquals("Hero", game.server.byUid.get(state.playerData.uid).user.getString("uName"));
			assertEquals("Hero", state.playerData.userName.toString());
			assertFalse(game.screen(), game.screen().contains("FriendPanel"));
			// The card's name label shows the name given.
			assertTrue(game.screen(), game.screen().matches("(?s).*#5 Label at \\d+,\\d+ size 105x38 \"Hero\".*"));
		} finally {
			game.stop();
		}
	}
}
