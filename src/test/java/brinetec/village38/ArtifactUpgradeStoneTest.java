/*
 * Opens the upgrade panel of a freshly forged artifact as a VIP 0 player without refine stones and
 * taps upgrade, expecting a notice and no level on the server.
 */
package brinetec.village38;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Without the level's refine stones the upgrade is refused with its notice (922074) and sends nothing; VIP 0 buys no stones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactUpgradeStoneTest {
	@Test
	public void anUpgradeWithoutStonesIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactUpgradeTest.open(game, 0);
			// The stone-buying button at 179,155 is absent at VIP 0.
			assertFalse(game.screen(), game.screen().contains("#12 Button at 179,155"));
			game.step("tap 47 198");
			game.frames(30);
			assertTrue(game.waitFor("\"922074\""), game.screen().contains("\"922074\""));
			// No artifactsLevel key at all on the server record shows that no upgrade was applied
			// there.
			assertFalse(game.server.accounts.get("player1").user.getJSONArray("myArtifacts").getJSONObject(0).has("artifactsLevel"));
		} finally {
			game.stop();
		}
	}
}
