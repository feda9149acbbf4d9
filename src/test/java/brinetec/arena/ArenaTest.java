package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The arena, from the village's arena hint (mode-2 pick 7): the player stands below the house
 * fighters, beats the one just above, takes his place and his reward, and replays the fight
 * from the record it left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaTest {
	/** From the village into the arena, and a challenge to the opponent listed first. */
	static void challenge(GameDriver game) throws Exception {
		// a player who has done the day's targets' and the arena's guides (10001, 10000)
		game.startAfter("10001", "10000");
		ArenaUnlockTest.tapArenaTarget(game);
		game.frames(60);
		String arena = game.waitFor("#18 CardSprite at 329,5 size 105x38 \"11\"");
		assertTrue(arena, arena.contains("#18 CardSprite at 329,5 size 105x38 \"11\""));
		assertTrue(arena, arena.contains("#2 Label at 10,170 size 130x30 \"arena10\""));
		game.step("tap 75 190");
		game.frames(60);
	}

	@Test
	public void beatsTheOneAboveAndReplaysIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			challenge(game);
			String result = game.waitFor("BattleResultScreen");
			assertTrue(result, result.contains("BattleResultScreen"));
			assertTrue(result, result.contains("\"922044 +1200  922058 +10\""));
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(2200, user.getInt("money"));
			assertEquals(10, user.getInt("reputation"));

			game.step("tap 50 64");
			game.frames(60);
			String arena = game.waitFor("#18 CardSprite at 329,5 size 105x38 \"10\"");
			assertTrue(arena, arena.contains("#18 CardSprite at 329,5 size 105x38 \"10\""));
			assertTrue(arena, arena.contains("#2 Label at 10,170 size 130x30 \"arena9\""));
			assertTrue(arena, arena.contains("player1`cea4d00arena10`"));
			game.step("tap 380 104");
			game.frames(60);
			String replay = game.screen();
			assertTrue(replay, replay.contains("FightScene") && replay.contains("\"arena10\""));
		} finally {
			game.stop();
		}
	}
}
