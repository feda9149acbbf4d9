package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Joining another player's guild: the guild list shows it, the player asks to join, its leader
 * agrees, and the guild entry then opens that guild's world.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildJoinTest {
	/** player2's guild "Lions" in the guild list, which the village's guild entry opens for player1. */
	static OtherPlayer openList(GameDriver game) throws Exception {
		OtherPlayer leader = new OtherPlayer(game.server, "player2");
		leader.send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
		game.play("src/test/resources/play/start.txt");
		game.step("tap 386 20");
		game.step("frames 20");
		String list = game.waitFor("\"Lions\"");
		assertTrue(list, list.contains("\"Lions\""));
		return leader;
	}

	@Test
	public void asksToJoinAndEntersOnceAgreed() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer leader = openList(game);
			// The row's join button.
			game.step("tap 475 100");
			game.step("frames 20");
			int uid = game.server.accounts.get("player1").uid;
			assertEquals(uid, leader.send("villagecp", "guild", "getJoinApplys", new JSONObject())
					.getJSONArray("myGuildJoinApplys").getJSONObject(0).getInt("uId"));
			leader.send("villagecp", "guild", "agreeJoin", new JSONObject().put("uId2", uid));
			// The list closes; the guild entry now opens the guild.
			game.step("tap 480 20");
			game.step("tap 386 20");
			game.step("frames 30");
			String world = game.waitFor("GuildWorldSubscreen");
			assertTrue(world, world.contains("GuildWorldSubscreen"));
		} finally {
			game.stop();
		}
	}
}
