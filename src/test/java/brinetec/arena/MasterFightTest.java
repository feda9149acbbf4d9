package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The master fight, from the village's master fight hint before the day's mass stage: the
 * contest of the player's level group with its rewards, and a sign-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MasterFightTest {
	@Test
	public void signsUpBeforeTheMassStage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Noon on the stand-in's clock: sign-ups are open until the mass stage at 23:00.
			open(game, 12 * 3600);
			String contest = game.screen();
			assertTrue(contest, contest.contains("MasterFightScene") && contest.contains("\"1256710\""));
			// Not signed up yet: the count of those who are (1256700); the rewards of the first places.
			assertTrue(contest, contest.contains("#4 Label at 329,5 size 105x22 \"1256700\""));
			assertTrue(contest, contest.contains("VillageMapScene"));
			game.step("tap 160 16");
			game.frames(60);
			String signed = game.waitFor("#4 Label at 329,5 size 105x22 \"1256714\"");
			assertTrue(signed, signed.contains("#4 Label at 329,5 size 105x22 \"1256714\""));
			// signed up, the sign-up button is off: a second tap sends nothing and shows nothing
			assertTrue(signed, signed.contains("#2 Button at 113,5 size 105x22 (tap) (off)"));
			game.step("tap 160 16");
			game.frames(60);
			assertTrue(game.screen(), game.screen().contains("\"1256714\"") && !game.screen().contains("CardPopup"));
		} finally {
			game.stop();
		}
	}

	/** Signs in at the given second of the stand-in's day and opens the master fight from the village's top bar. */
	static void open(GameDriver game, int second) throws Exception {
		GameServer.setDayTime(second);
		game.play("src/test/resources/play/start.txt");
		game.step("frames 30");
		game.step("tap 500 60");
		game.frames(90);
	}
}
