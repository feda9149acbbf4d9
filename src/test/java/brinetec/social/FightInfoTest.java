package brinetec.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Fight info: player1 opens a guild member's name card, scrolls its strip to the fight info entry
 * and sees the member's one fighting pet (his first pet, its hit points as the stand-in fights it);
 * the back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FightInfoTest {
	@Test
	public void opensFromTheCard() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.memberOfPlayer1(game);
			// The member's card (as NameCardTest opens it), its strip scrolled to the fight info entry
			// (past the offer to be his master).
			NameCardTest.openCard(game);
			for (int i = 0; i < 9; i++) {
				game.step("drag 300 315 300 15");
			}
			game.step("drag 300 315 300 100");
			game.step("tap 400 280");
			WeddingTest.wait(game, "\"1:=:1\"");
			String info = game.screen();
			assertTrue(info, info.contains("FieldScene") && info.contains("#46 Label at 442,448 size 105x31 \"170\""));
			game.step("tap 380 224");
			for (int f = 0; f < 300 && game.screen().contains("\"1:=:1\""); f += 10) {
				game.frames(10);
			}
			assertFalse(game.screen(), game.screen().contains("\"1:=:1\""));
		} finally {
			game.stop();
		}
	}
}
