package brinetec.village38;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.forge2.ArtifactForgeTest;
import zenlavia.game.GameDriver;

/**
 * A forged artifact's upgrade (layout 32 page 27) from its cell in the artifacts grid: a refine stone
 * bought in the refine scene (VIP 1's buyRefineStone, its first 900FBPrice tier), then one star more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactUpgradeTest {
	@Test
	public void buysAStoneAndUpgradesTheArtifact() throws Exception {
		GameDriver game = new GameDriver();
		try {
			open(game, 1);
			JSONObject user = game.server.accounts.get("player1").user;
			// the refine scene, its first tier (one stone for 10 FBMoney), confirmed, closed
			for (String step : new String[] {"tap 220 168", "frames 60", "tap 360 52", "frames 60", "tap 440 60"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && GameState2.getInstance().giftStore.getCount(900) != 1; f += 10) {
				game.frames(10);
			}
			assertEquals(90, user.getInt("FBMoney"));
			game.step("tap 365 158");
			game.frames(60);
			assertTrue(game.waitFor("#11 Label at 179,125 size 84x26 \"1 / 1\""), game.screen().contains("#11 Label at 179,125 size 84x26 \"1 / 1\""));
			game.step("tap 47 198");
			for (int f = 0; f < 600 && !game.screen().contains("121+1"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("#22 Label at 5,5 size 84x26 \"121+1\""), game.screen().contains("#22 Label at 5,5 size 84x26 \"121+1\""));
			assertEquals(1, user.getJSONArray("myArtifacts").getJSONObject(0).getInt("artifactsLevel"));
			assertEquals(0, user.getJSONObject("myGiftStuff").getInt("900"));
		} finally {
			game.stop();
		}
	}

	/** Forges the first recipe (as a player of that VIP level, with FBMoney and YueLi) and opens its upgrade from the grid. */
	static void open(GameDriver game, int vipLevel) throws Exception {
		ArtifactForgeTest.open(game, account -> account.user.put("FBMoney", 100).put("YueLi", 50).put("vipLevel", vipLevel));
		game.step("tap 395 285");
		for (int f = 0; f < 600 && GameState2.getInstance().artifactsData.artifacts.list.size() == 0; f += 10) {
			game.frames(10);
		}
		for (String step : new String[] {"frames 30", "tap 280 285", "frames 60", "tap 20 140", "frames 60"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("ArtifactUpgradeScreen"), game.screen().contains("ArtifactUpgradeScreen"));
	}
}
