package brinetec.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.craft.scene.CraftScene;
import zenlavia.game.GameDriver;

/**
 * The account link's second page registers a new account for the guest: the two mode buttons
 * (11, 12) take the tap and check one, and the page's taps stay off the village beneath it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuestRegisterTest {
	@Test
	public void guestRegistersANewAccount() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GuestLinkTest.openLink(game);
			int guest = GameState2.getInstance().playerData.uid;
			// The flip to the new account's page, its name, password and repeat, then mode 2 (button 11).
			for (String step : new String[] {"tap 440 120", "frames 40", "tap 120 80", "frames 5", "text newbie",
					"frames 5", "tap 230 80", "frames 5", "text pw9", "frames 5", "tap 340 80", "frames 5", "text pw9",
					"frames 5", "tap 230 120", "frames 5"}) {
				game.step(step);
			}
			assertFalse(game.screen(), game.screen().contains("MainScene"));
			brinetec.widget.Layout page = null;
			for (int i = 0; i < GameState2.getInstance().farmLayer.children.size(); i++) {
				Object view = GameState2.getInstance().farmLayer.children.get(i);
				page = view instanceof CraftScene ? ((CraftScene) view).node : page;
			}
			assertTrue(page.getChild(11).checked);
			assertFalse(page.getChild(12).checked);
			game.step("tap 440 160");
			for (int f = 0; f < 600 && !game.screen().contains("\"1161564\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("\"1161564\""), game.screen().contains("\"1161564\""));
			// The new account leads to the guest's role; the role made with it took mode 2 as its sex.
			assertEquals(guest, game.server.accounts.get("newbie").uid);
			assertEquals("pw9", game.server.accounts.get("newbie").password);
			assertTrue(game.server.byUid.values().stream().anyMatch(
					a -> a.user.optString("uName").equals("newbie") && a.user.optInt("sex") == 2));
		} finally {
			game.stop();
		}
	}
}
