/*
 * Forges an artifact for a VIP 0 player, resolves it from the upgrade panel and checks that the
 * artifact is gone and one refine stone (item 900) is back on both server and client.
 */
package brinetec.village38;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** A forged artifact resolved from its upgrade panel (17): it goes, and its level's refine stones come back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactResolveTest {
	@Test
	public void resolvesTheArtifactIntoStones() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactUpgradeTest.open(game, 0);
			JSONObject user = game.server.accounts.get("player1").user;
			// Taps the resolve button, then after 60 frames the confirm at 445,63.
			game.step("tap 308 168");
			game.frames(60);
			game.step("tap 445 63");
			// The client list emptying is the sign that the resolve reply has been applied.
			for (int f = 0; f < 600 && GameState2.getInstance().artifactsData.artifacts.list.size() != 0; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			assertEquals(0, user.getJSONArray("myArtifacts").length());
			// The unupgraded artifact gives back one stone, stored under key 900 in myGiftStuff.
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("900"));
			assertEquals(1, GameState2.getInstance().giftStore.getCount(900));
			String screen = game.screen();
			assertEquals(screen, 0, screen.split("#14 Button2").length - 1);
		} finally {
			game.stop();
		}
	}
}
