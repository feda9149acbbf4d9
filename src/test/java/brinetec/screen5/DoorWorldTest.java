package brinetec.screen5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.Rect;
import zenlavia.game.GameDriver;

/**
 * The door world (scene 69) from the village's sky door: a gate past the player's next one can't
 * be fought (its fight button is off); the next gate is fought, and a win opens the one after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DoorWorldTest {
	/**
	 * Opens the sky door, which stands in the village of a player who has done the NPC script that
	 * opens it (30000, "darkportal": GameDriver.startAfter): drags the village until the door is in
	 * sight (it stops at the map's edge) and taps the door's lower right, between the menu's buttons.
	 * Gives the door's place.
	 */
	public static Rect openDoorWorld(GameDriver game) {
		GameState2 state = GameState2.getInstance();
		game.frames(100);
		Rect r = game.place("door");
		for (int i = 0; i < 4; i++) {
			int dx = Math.max(-300, Math.min(300, 150 - r.x));
			int dy = Math.max(-150, Math.min(150, 230 - r.y));
			game.step("drag " + (284 - dx / 2) + " " + (160 - dy / 2) + " " + (284 + dx - dx / 2) + " " + (160 + dy - dy / 2));
			r = game.place("door");
		}
		game.step("tap 327 169");
		game.frames(60);
		return r;
	}

	@Test
	public void theNextGateIsFoughtAndALaterOneIsClosed() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("30000");
			Rect r = openDoorWorld(game);
			assertEquals(280, r.x);
			assertEquals(128, r.y);
			assertTrue(game.waitFor("DoorWorldScreen"), game.screen().contains("DoorWorldScreen"));

			// Door 2 (gate 49002) is not open yet.
			game.step("tap 244 65");
			assertTrue(game.waitFor("#2 Button at 224,50 size 40x30 (tap) (off)"), game.screen().contains("#2 Button at 224,50 size 40x30 (tap) (off)"));

			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			pet.put("pLevel", 60).put("WuLi", 300);
			game.step("tap 104 85");
			assertTrue(game.waitFor("\"1396045\""), game.screen().contains("\"1396045\""));
			game.step("tap 104 85");
			game.frames(60);
			assertTrue(game.waitFor("FightScene"), game.screen().contains("FightScene"));
			JSONObject gate = game.server.accounts.get("player1").user.getJSONObject("gate");
			assertEquals(49002, gate.getInt("DunId"));
			assertEquals(2, gate.getInt("times"));
			assertEquals(49002, GameState2.getInstance().worldState.dunId);
		} finally {
			game.stop();
		}
	}
}
