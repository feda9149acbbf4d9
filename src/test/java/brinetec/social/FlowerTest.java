package brinetec.social;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Flowers: player1 opens a guild member's name card, its flower row and sends one flower, paying one
 * FBMoney; the member's card then counts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FlowerTest {
	@Test
	public void sendsAFlower() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer me = openFlowers(game, 5);
			// The send button.
			game.step("tap 240 220");
			WeddingTest.wait(game, "\"1456218\"");
			assertEquals(4, game.server.accounts.get("player1").user.getInt("FBMoney"));
			JSONObject card = me.send("villagecp", "nameCard", "getInfo", new JSONObject().put("uId2", game.server.accounts.get("player2").uid));
			assertEquals(1, card.getJSONObject("myNameCard").getJSONObject("myflower").getInt("flower"));
		} finally {
			game.stop();
		}
	}

	/** Signs in player1 (fbMoney to spend), player2 in his guild, and opens the flower screen of player2's card. */
	static OtherPlayer openFlowers(GameDriver game, int fbMoney) throws Exception {
		OtherPlayer me = new OtherPlayer(game.server, "player1");
		OtherPlayer other = new OtherPlayer(game.server, "player2");
		game.server.accounts.get("player1").user.put("FBMoney", fbMoney);
		me.send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
		other.send("villagecp", "guild", "join", new JSONObject().put("gId", 1));
		me.send("villagecp", "guild", "agreeJoin", new JSONObject().put("uId2", other.uid));
		game.play("src/test/resources/play/login.txt");
		// The member's card (as NameCardTest opens it), its flower row's send entry.
		NameCardTest.openCard(game);
		game.step("tap 470 270");
		WeddingTest.wait(game, "FlowerScreen");
		return me;
	}
}
