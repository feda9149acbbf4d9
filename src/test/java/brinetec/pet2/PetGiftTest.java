package brinetec.pet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Pet gifts (the pet details' gift tab, once shown): a level bought for money, none past the
 * pet's level, sent when the star dialog opens; the star raised by the Gift formula, not without
 * the YueLi it asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetGiftTest {
	@Test
	public void buysAGiftLevelAndRaisesItsStar() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The guide that unlocks the pet detail (FlagAction 13, "petdetail") is done: the gift tab shows.
			game.startAfter("10009");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			game.step("tap 35 90");
			game.step("frames 20");
			game.step("tap 445 300");
			game.frames(30);
			assertTrue(game.waitFor("petTianfuMainView"), game.screen().contains("petTianfuMainView"));
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject gift = game.server.accounts.get("player1").pets.getJSONObject(0)
				.getJSONObject("petGift").getJSONObject("HP");

			game.step("tap 70 60");
			game.step("tap 460 20");
			game.frames(5);
			// the gift may not pass the pet's level 1
			game.step("tap 460 20");
			assertTrue(game.waitFor("\"1426137\""), game.screen().contains("\"1426137\""));
			game.frames(40);
			assertEquals(900, GameState2.getInstance().playerData.attributes.get(3));

			// the star dialog sends the bought level first; closed, it gives back the tile layer it took
			int layers = GameState2.getInstance().tileLayer.pakList.size();
			game.step("tap 355 20");
			game.frames(30);
			assertEquals(1, gift.getInt("Level"));
			assertEquals(900, user.getInt("money"));
			assertTrue(game.waitFor("ActionState"), game.screen().contains("ActionState"));
			game.step("tap 50 140");
			game.frames(30);
			assertEquals(2, gift.getInt("Color"));
			assertTrue(game.screen(), !game.screen().contains("ActionState"));
			assertEquals(layers, GameState2.getInstance().tileLayer.pakList.size());

			// the attack gift's next star asks 5 YueLi, which a new player lacks
			game.step("tap 70 100");
			game.step("tap 355 20");
			game.frames(30);
			game.step("tap 50 140");
			assertTrue(game.waitFor("\"922032\""), game.screen().contains("\"922032\""));
			assertEquals(1, game.server.accounts.get("player1").pets.getJSONObject(0)
				.getJSONObject("petGift").getJSONObject("PG").getInt("Color"));
		} finally {
			game.stop();
		}
	}
}
