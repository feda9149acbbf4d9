package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.actors.TradeActor;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import zenlavia.game.GameDriver;

/**
 * A friend's caravan that asks the player along sends its trader walking through the player's
 * village; the day's accept-trade row (index 117) then closes the list, so that the trader can be met,
 * and meeting him joins the caravan on the stand-in and counts on the day's target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TradeInviteRowTest {
	@Test
	public void aFriendsTraderInTheVillageClosesTheList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// player1 has done the trade's guide (10014): the village asks for invitations.
			game.server.played.add("10014");
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			game.server.played.clear();
			OtherPlayer friend = new OtherPlayer(game.server, "player2");
			friend.send("user", "friend", "inviteFriend", new JSONObject().put("fuid", me.uid));
			me.send("user", "friend", "acceptFriend", new JSONObject().put("fuid", friend.uid));
			// player2's caravan leaves with player1 asked along.
			friend.send("villagecp", "trade", "sendtrade", new JSONObject().put("fuids", me.uid + ":1"));
			game.play("src/test/resources/play/login.txt");
			game.play("src/test/resources/play/firstguide.txt");
			GameState2 state = GameState2.getInstance();
			// The village's asks (the trade, then the invitations) come a minute apart (the Trade
			// seed's TradeInviteTime): once the trade is loaded, the stand-in's clock moves on a
			// minute, and the list opened refreshes the manor, whose answer brings the client's clock
			// along and builds the village anew.
			for (int f = 0; f < 600 && !state.isTradeListLoaded(); f += 10) {
				game.frames(10);
			}
			GameServer.clockShift += 61;
			View2 village = Scene.find(state.dialogLayer, state.farmWorldViewName, true);
			game.tapHint(5);
			for (int f = 0; f < 600 && Scene.find(state.dialogLayer, state.farmWorldViewName, true) == village; f += 10) {
				game.frames(10);
			}
			for (int f = 0; f < 600 && trader() == null; f += 10) {
				game.frames(10);
			}
			assertTrue("no trader", trader() != null);
			// Once the refresh's notice (a new day) has gone, the list's row.
			for (int f = 0; f < 600 && game.screen().contains("\"922090\""); f += 10) {
				game.frames(10);
			}
			DailyTargetTest.tapRow(game, "acceptTrade");
			game.frames(30);
			assertFalse(game.screen(), game.screen().contains("\"acceptTrade\"") || game.screen().contains("\"1012293\""));
			// The trader met: player1 joins player2's caravan, which counts on the day's target.
			VillageScene newVillage = (VillageScene) Scene.find(state.dialogLayer, state.farmWorldViewName, true);
			Rect at = newVillage.camera.toScreenRect(trader().actor);
			game.step("tap " + (at.x + at.width / 2) + " " + (at.y + at.height / 2));
			JSONObject caravan = game.server.accounts.get("player2").user.getJSONObject("trade");
			for (int f = 0; f < 600 && caravan.getInt("tradeTimes") == 0; f += 10) {
				game.frames(10);
			}
			assertEquals(1, caravan.getInt("tradeTimes"));
			assertEquals(1, game.server.accounts.get("player1").user.getInt("tradeInviteTimes"));
			RewardEntry row = (RewardEntry) state.activity.rewardEntries.getByKey(new TextString("acceptTrade"));
			assertEquals(1, row.getCount());
		} finally {
			game.stop();
		}
	}

	/** The friend's trader among the village's actors. */
	private static TradeActor trader() {
		GameState2 game = GameState2.getInstance();
		VillageScene village = (VillageScene) Scene.find(game.dialogLayer, game.farmWorldViewName, true);
		ObjectList actors = village.effects.getAll();
		for (int i = 0; i < actors.size(); i++) {
			if (actors.get(i) instanceof TradeActor) {
				return (TradeActor) actors.get(i);
			}
		}
		return null;
	}
}
