package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * A wedding: player2 proposes to player1, who agrees from the received proposals of his own name
 * card; the village menu's marriage entry then books the first wedding hour (9:00, package 0 for
 * 20 FBMoney), shows the booked wedding, whose words are written there, and in its hour the ceremony
 * with the two.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WeddingTest {
	@Test
	public void anAgreedProposalEndsInAWedding() throws Exception {
		GameDriver game = new GameDriver();
		try {
			setLocalDayTime(8 * 3600);
			openProposal(game);
			// Agree.
			game.step("tap 165 24");
			wait(game, "\"1242661\"");
			// The notice closed, back to the village: its marriage entry opens the booking.
			for (String step : new String[] {"tap 337 63", "frames 30", "tap 57 24", "frames 90", "tap 422 20"}) {
				game.step(step);
			}
			wait(game, "\"120\"");
			// Package 0, today, its first hour, book, yes.
			for (String step : new String[] {"tap 57 24", "frames 10", "tap 90 64", "frames 60", "tap 380 24", "frames 60",
					"tap 165 64", "frames 60", "tap 380 24", "frames 60", "tap 90 104", "frames 30", "tap 337 63"}) {
				game.step(step);
			}
			wait(game, "\"1242669\"");
			JSONObject couple = game.server.accounts.get("player2").user.getJSONObject("myCouple");
			assertEquals(1, couple.getInt("state"));
			assertEquals(Math.floorMod(9 * 3600 - TimeZone.getDefault().getRawOffset() / 1000, 86400), couple.getInt("wsTime") % 86400);
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
			// Before its hour the entry shows the booked wedding's page.
			for (String step : new String[] {"tap 337 63", "frames 30", "tap 422 20"}) {
				game.step(step);
			}
			wait(game, "pageRecord: page 5");
			// Its words, written there, go to the couple's wedding.
			for (String step : new String[] {"frames 30", "tap 165 144", "frames 10", "text Welcome", "frames 30"}) {
				game.step(step);
			}
			wait(game, "\"Welcome\"");
			assertEquals("Welcome", couple.getString("wDesc1"));
			game.step("tap 350 70");
			game.step("frames 30");
			// In its hour the entry opens the ceremony with the two.
			setLocalDayTime(9 * 3600 + 60);
			game.step("tap 422 20");
			wait(game, "Subscreen_Wedding");
			wait(game, "\"player1\"");
			assertTrue(game.waitFor("\"player2\""), game.screen().contains("\"player2\""));
			assertEquals(2, couple.getInt("state"));
		} finally {
			game.stop();
		}
	}

	/**
	 * player2 proposes to player1 (20 FBMoney to spend on the wedding), who signs in and opens the proposal from
	 * the received proposals of his own name card.
	 */
	static void openProposal(GameDriver game) throws Exception {
		OtherPlayer me = new OtherPlayer(game.server, "player1");
		OtherPlayer other = new OtherPlayer(game.server, "player2");
		game.server.accounts.get("player1").user.put("FBMoney", 20);
		game.server.accounts.get("player2").user.put("FBMoney", 10);
		other.send("user", "couple", "propose", new JSONObject().put("uId2", me.uid).put("ring", 0).put("msg", "hi"));
		// The login (play/login.txt), the own card, its strip scrolled to the received proposals.
		game.play("src/test/resources/play/login.txt");
		game.step("tap 160 85");
		game.frames(60);
		for (int i = 0; i < 8; i++) {
			game.step("drag 300 310 300 10");
			game.step("frames 5");
		}
		game.step("drag 300 310 300 150");
		game.step("frames 30");
		game.step("tap 380 305");
		wait(game, "ProposeDetailForm");
		// The proposal's row, its form (from player2, his words).
		game.step("tap 220 109");
		wait(game, "\"hi\"");
		assertTrue(game.waitFor("\"player2\""), game.screen().contains("\"player2\""));
	}

	/** Sets the stand-in's clock to the second of the day in the game's zone, whose hours the wedding shows. */
	static void setLocalDayTime(int second) {
		long now = System.currentTimeMillis() / 1000;
		long localMidnight = now - Math.floorMod(now + TimeZone.getDefault().getRawOffset() / 1000, 86400);
		GameServer.setDayTime((int) (localMidnight + second - (now - Math.floorMod(now, 86400))));
	}

	/** Waits while the screen lacks the text (a server answer may take many frames). */
	static void wait(GameDriver game, String text) throws Exception {
		for (int f = 0; f < 600 && !game.screen().contains(text); f += 10) {
			game.frames(10);
		}
		assertTrue(game.screen(), game.screen().contains(text));
	}
}
