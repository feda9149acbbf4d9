package brinetec.village2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The bag lists the stuff held (myGiftStuff in the village's data); a filled slot opens its sell dialog (the stuff's price from the seed GiftStuff); the
 * sell pays that price in FBMoney and takes the stuff, on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BagSellTest {
	@Test
	public void sellsAStuffFromTheBag() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// just past a 300 s mana tick, whose answer carries the user's FBMoney (see CaiShenTest)
			GameServer.setDayTime(43200 + 5);
			// player1, who has done the bag's guide (10004), holds two stuff 880 when he signs in
			game.server.played.add("10004");
			JSONObject user = game.server.byUid.get(new OtherPlayer(game.server, "player1").uid).user;
			user.put("myGiftStuff", new JSONObject().put("880", 2));
			game.play("src/test/resources/play/login.txt");
			int gold = user.optInt("FBMoney");
			game.step("tap 270 85");
			game.step("frames 30");
			game.step("tap 201 90");
			// the first slot shows the stuff held (page 1)
			for (int f = 0; f < 600 && !game.screen().contains("layout: page 1 at 14,53"); f += 10) game.frames(10);
			game.step("tap 40 70");
			for (int f = 0; f < 600 && !game.screen().contains("VillageStuffScreen"); f += 10) game.frames(10);
			assertTrue(game.waitFor("VillageStuffScreen"), game.screen().contains("VillageStuffScreen"));
			assertTrue(game.waitFor("#10 Label at 5,45 size 105x38 \"880\""), game.screen().contains("#10 Label at 5,45 size 105x38 \"880\""));
			game.step("tap 50 100");
			for (int f = 0; f < 600 && user.getJSONObject("myGiftStuff").getInt("880") != 1; f += 10) game.frames(10);
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("880"));
			assertEquals(gold + 30, user.getInt("FBMoney"));
			assertEquals(gold + 30, GameState2.getInstance().getGold());
			assertEquals(1, GameState2.getInstance().giftStore.getCount(880));
		} finally {
			GameServer.clockShift = 0;
			game.stop();
		}
	}
}
