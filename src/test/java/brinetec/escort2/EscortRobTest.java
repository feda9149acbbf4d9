package brinetec.escort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.Rect;
import zenlavia.game.GameDriver;

/**
 * The escort rob: another player's escort under way is tapped on the procession, its panel shows
 * the rob button, and the rob is fought and counted on the stand-in; a second rob within the
 * cooldown is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class EscortRobTest {
	/** Posts m/a/op to the stand-in as the given player (p sent plain, the player named by its uid). */
	private static JSONObject post(GameDriver game, String m, String a, JSONObject p) throws Exception {
		String boundary = "-----------7d4a6d158c9";
		StringBuilder body = new StringBuilder();
		for (String[] field : new String[][] {{"m", m}, {"a", a}, {"p", p.toString()}}) {
			body.append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
					.append("\"\r\n\r\n").append(field[1]).append("\r\n");
		}
		body.append(boundary).append("--\r\n");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + game.server.getPort() + "/").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(answer);
		}
		return new JSONObject(answer.toString("UTF-8"));
	}

	/**
	 * Taps the rival's marker where it stands (the procession moves it with the clock), in its left
	 * half, clear of the layout's widgets; taps again where it then stands until its panel shows.
	 */
	private static void tapMarker(GameDriver game, int rival) {
		for (int i = 0; i < 5 && !game.screen().contains("\"rival\""); i++) {
			Rect marker = game.place("escort " + rival);
			game.step("tap " + (marker.x + 5) + " " + (marker.y + marker.height / 2));
			for (int f = 0; f < 60 && !game.screen().contains("\"rival\""); f += 5) {
				game.frames(5);
			}
		}
	}

	@Test
	public void anotherPlayersEscortIsRobbed() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10011");
			int rival = post(game, "user", "register", new JSONObject().put("account", "rival").put("password", "secret2")).getInt("uid");
			post(game, "villagecp", "escort", new JSONObject().put("op", "escort").put("uid", rival));
			GameState2 state = GameState2.getInstance();
			game.frames(30);
			game.tapHint(12);
			EscortProcessionView map = null;
			// under load the procession may take longer to open
			for (int f = 0; f < 600 && map == null; f += 10) {
				game.frames(10);
				for (int i = 0; i < state.dialogLayer.children.size(); i++) {
					if (state.dialogLayer.children.get(i) instanceof EscortProcessionView) {
						map = (EscortProcessionView) state.dialogLayer.children.get(i);
					}
				}
			}
			// Its panel offers the rob (52).
			tapMarker(game, rival);
			assertTrue(game.waitFor("\"rival\""), game.screen().contains("\"rival\""));
			game.step("tap 165 64");
			game.frames(60);
			// The fight's result, and on the stand-in a rob counted and a fifth of the escort's money taken (baseProfitRate 20).
			assertTrue(game.waitFor("BattleResultScreen"), game.screen().contains("BattleResultScreen"));
			JSONObject mine = game.server.accounts.get("player1").user;
			JSONObject theirs = game.server.accounts.get("rival").user.getJSONObject("escort");
			assertEquals(1, mine.getJSONObject("escort").getInt("robTimes"));
			assertEquals(1, theirs.getInt("robedTimes"));
			assertEquals(40, theirs.getInt("moneyRemnant"));
			assertEquals(1010, mine.getInt("money"));
			// Back on the procession, a second rob within the cooldown (rob.CD) is refused.
			game.step("tap 57 64");
			game.frames(60);
			// the refusal shows for a while: wait for it, not past it (a loaded machine may miss the marker: tap it again)
			for (int i = 0; i < 3 && !game.screen().contains("\"1034306\""); i++) {
				tapMarker(game, rival);
				game.step("tap 165 64");
				for (int f = 0; f < 60 && !game.screen().contains("\"1034306\""); f += 5) {
					game.frames(5);
				}
			}
			assertTrue(game.waitFor("\"1034306\""), game.screen().contains("\"1034306\""));
			assertEquals(1, mine.getJSONObject("escort").getInt("robTimes"));
		} finally {
			game.stop();
		}
	}
}
