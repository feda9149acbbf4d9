package brinetec.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village's mentor entry with no apprentice: the empty slot shows its quick recruit and none of an
 * apprentice's controls, so a tap where the transfer stands does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorEmptySlotTest {
	static void openEmptySlot(GameDriver game) throws Exception {
		playedToMaster(game, "player1");
		game.play("src/test/resources/play/start.txt");
		game.step("frames 30");
		game.step("tap 350 20");
		WeddingTest.wait(game, "\"1269740\"");
	}

	/**
	 * The named player, once registered, has played to the masters' level (seed Mentor's MLv 3: 500
	 * experience, UserUpLevel), from which the village lists the mentor entry; other players start new.
	 */
	static void playedToMaster(GameDriver game, String name) {
		game.server.starting = account -> {
			if (account.user.getString("uName").equals(name)) {
				account.user.put("level", 3).put("levelExp", 500);
			}
		};
	}

	@Test
	public void theEmptySlotHasNoTransfer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			openEmptySlot(game);
			String s = game.waitFor("#26 Button at 113,86");
			assertTrue(s, s.contains("#26 Button at 113,86"));
			assertFalse(s, s.contains("#24 Button"));
			game.step("tap 380 70");
			game.step("frames 30");
			assertTrue(game.waitFor("MentorScene"), game.screen().contains("MentorScene"));
		} finally {
			game.stop();
		}
	}
}
