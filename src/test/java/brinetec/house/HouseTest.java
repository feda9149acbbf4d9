package brinetec.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The couple's house (scene 45) from the couple's screen, which the village's marriage shortcut
 * opens for a married player: a couple pet claimed at the couple's level, its house opened from
 * it. A care is refused while the pet is hungry; it is fed (the first feed free, the next for money
 * after a confirm) until full, a care other than the one it asks for is refused, the right one
 * brings its reward, which is collected. Once its feeding time is over, a new one begins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HouseTest {
	/** Signs in married and opens the house of the first couple pet; answers the player's data. */
	static JSONObject open(GameDriver game) throws Exception {
		// Married (state 3) before the sign-in, one record in both players' data: the proposal and the wedding are the marriage's jobs.
		OtherPlayer partner = new OtherPlayer(game.server, "partner");
		JSONObject couple = new JSONObject().put("cId", 7).put("uId2", partner.uid).put("state", 3).put("wsTime", 0).put("weTime", 0)
			.put("lv", 2).put("exp", 10).put("expMax", 100);
		game.server.accounts.get("partner").user.put("myCouple", couple);
		game.server.starting = account -> account.user.put("myCouple", couple.put("uId1", account.uid));
		game.play("src/test/resources/play/start.txt");
		JSONObject user = game.server.accounts.get("player1").user;
		game.step("frames 30");
		game.step("tap 422 20");
		game.waitFor("DivorceScreen");
		// The first couple pet (reqLv 1) is claimed, then its owned label opens its house.
		game.step("tap 140 120");
		for (int f = 0; f < 3000 && brinetec.config.GameState2.getInstance().contractState.myCouplePets.list.size() == 0; f += 10) {
			game.frames(10);
		}
		game.step("tap 270 285");
		game.frames(60);
		return user;
	}

	@Test
	public void aCouplePetIsFedCaredForAndRewards() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(10 * 3600);
			JSONObject user = open(game);
			String screen = game.waitFor("HouseScene at 0,0 size 569x320");
			assertTrue(screen, screen.contains("HouseScene at 0,0 size 569x320"));
			assertTrue(screen, screen.contains("#67 Label at 40,20 size 200x20 \"20801\""));
			assertTrue(screen, screen.contains("#51 Header at 170,5 size 60x25 \"0:=:100\""));
			int money = user.getInt("money");

			game.step("tap 320 290");
			game.frames(20);
			assertTrue(game.waitFor("\"1333892\""), game.screen().contains("\"1333892\""));
			game.step("tap 365 110");
			game.frames(20);
			assertEquals(money, user.getInt("money"));
			game.step("tap 365 110");
			game.frames(20);
			game.step("tap 440 60");
			game.frames(20);
			assertEquals(money - 10, user.getInt("money"));
			assertTrue(game.waitFor("#51 Header at 170,5 size 60x25 \"100:=:100\""), game.screen().contains("#51 Header at 170,5 size 60x25 \"100:=:100\""));

			// Pet 20801 asks for the second care (status 3).
			game.step("tap 320 290");
			game.frames(20);
			assertTrue(game.waitFor("\"1333889\""), game.screen().contains("\"1333889\""));
			game.step("tap 385 290");
			game.frames(20);
			assertEquals(money + 10, user.getInt("money"));
			assertTrue(game.waitFor("#17 Button at 490,50 size 70x30 \"Reward\" (tap)\n"), game.screen().contains("#17 Button at 490,50 size 70x30 \"Reward\" (tap)\n"));
			game.step("tap 525 65");
			game.frames(20);
			assertEquals(10, user.getInt("YueLi"));
			assertTrue(game.waitFor("\"1333897\""), game.screen().contains("\"1333897\""));

			// Two hours on (the stand-in's clock), its feeding time is over: signed in again, the player
			// finds a new one in the house, his first feed in it free.
			assertTrue(game.waitFor("#1 Label at 5,5 size 160x25 \"1333898\""), game.screen().contains("#1 Label at 5,5 size 160x25 \"1333898\""));
			game.step("tap 57 24");
			game.waitFor("IslandScene");
			GameServer.setDayTime(12 * 3600);
			game.signInAgain();
			// (the top bar's items, the marriage's the third, come a little after the village)
			game.waitFor("ItemPanel at 72,0");
			game.step("tap 422 20");
			game.waitFor("DivorceScreen");
			game.step("tap 270 285");
			String free = "#1 Label at 5,5 size 160x25 \"1333885\"";
			assertTrue(game.waitFor(free), game.screen().contains(free) && game.screen().contains("\"Feed\" (tap)\n"));
		} finally {
			game.stop();
		}
	}
}
