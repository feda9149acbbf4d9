package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.guild.RewardEntry;
import brinetec.guild3.GuildShopItemScreen;
import brinetec.guild3.GuildShopScreen;
import brinetec.util.TextString;
import brinetec.view.Scene;
import zenlavia.game.GameDriver;

/** The guild shop (scene 61) from the guild world's shop: a paid refresh turns its offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildShopTest {
	@Test
	public void aPaidRefreshTurnsTheOffer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// A new guild; its shop, the open choice.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30", "tap 165 251", "frames 10", "tap 225 251", "frames 30"}) {
				game.step(step);
			}
			String shop = game.screen();
			assertTrue(shop, shop.contains("Subscreen_GuildShop") && shop.contains("\"922046+5\"") && !shop.contains("\"922058+30\""));
			// The refresh button, confirmed.
			for (String step : new String[] {"tap 165 104", "frames 10", "tap 337 63", "frames 20"}) {
				game.step(step);
			}
			shop = game.screen();
			assertTrue(shop, !shop.contains("\"922046+5\"") && shop.contains("\"922058+30\""));
			assertEquals(400, game.server.accounts.get("player1").user.getInt("money"));
			// A gem reward's tile scrolled out of the grid and back shows one icon, not one more each time.
			GuildShopScreen screen = (GuildShopScreen) Scene.findChild(GameState2.getInstance().mainSceneLayer,
					new TextString("Subscreen_GuildShop"), true);
			GuildShopItemScreen tile = (GuildShopItemScreen) screen.refreshDialog.children.get(0);
			RewardEntry gem = new RewardEntry();
			gem.parse(new TextString("gem:1,5"));
			tile.setData(gem);
			for (int i = 0; i < 2; i++) {
				tile.onHide();
				tile.onShow();
			}
			assertEquals(1, tile.children.size());
		} finally {
			game.stop();
		}
	}
}
