package brinetec.social;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Another player of the stand-in server, registered and acting through the same requests the
 * game posts (p sent plain, the player named by its uid).
 */
public final class OtherPlayer {
	private static final String BOUNDARY = "-----------7d4a6d158c9";
	final GameServer server;
	public final int uid;

	/** Registers the account name with the stand-in. */
	public OtherPlayer(GameServer server, String name) throws IOException, JSONException {
		this.server = server;
		uid = post(server, "user", "register", new JSONObject().put("account", name).put("password", "secret2"))
				.getInt("uid");
	}

	/** Starts the game with player1 a member of the guild "Lions" that player2, returned, leads. */
	static OtherPlayer leaderOfPlayer1(GameDriver game) throws IOException, JSONException {
		OtherPlayer leader = new OtherPlayer(game.server, "player2");
		leader.send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
		game.play("src/test/resources/play/start.txt");
		int uid = game.server.accounts.get("player1").uid;
		post(game.server, "villagecp", "guild", new JSONObject().put("op", "join").put("gId", 1).put("uid", uid));
		leader.send("villagecp", "guild", "agreeJoin", new JSONObject().put("uId2", uid));
		return leader;
	}

	/** Starts the game with player1 leading the guild "Lions" that player2, returned, has joined. */
	static OtherPlayer memberOfPlayer1(GameDriver game) throws IOException, JSONException {
		OtherPlayer member = new OtherPlayer(game.server, "player2");
		game.play("src/test/resources/play/start.txt");
		int uid = game.server.accounts.get("player1").uid;
		post(game.server, "villagecp", "guild", new JSONObject().put("op", "create").put("gName", "Lions").put("uid", uid));
		member.send("villagecp", "guild", "join", new JSONObject().put("gId", 1));
		post(game.server, "villagecp", "guild", new JSONObject().put("op", "agreeJoin").put("uId2", member.uid).put("uid", uid));
		return member;
	}

	/** Posts m/a with op and the params, as this player. */
	public JSONObject send(String m, String a, String op, JSONObject p) throws IOException, JSONException {
		return post(server, m, a, p.put("op", op).put("uid", uid));
	}

	public static JSONObject post(GameServer server, String m, String a, JSONObject p) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (String[] field : new String[][] {{"m", m}, {"a", a}, {"p", p.toString()}}) {
			body.append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
					.append("\"\r\n\r\n").append(field[1]).append("\r\n");
		}
		body.append(BOUNDARY).append("--\r\n");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(answer);
		}
		return new JSONObject(answer.toString("UTF-8"));
	}
}
