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
			// The member's card (as NameCardTest opens it), its strip dragged until the fight info entry
			// (InventoryPage) stands at -35 in it, its place read again before each drag (as visitMember).
			NameCardTest.openCard(game);
			assertTrue(game.waitFor("MainScene at 0,0 "), game.screen().contains("MainScene at 0,0 "));
			java.util.regex.Pattern entry = java.util.regex.Pattern.compile("InventoryPage at 0,(-?[0-9]+) ");
			for (int tries = 0; tries < 60; tries++) {
				java.util.regex.Matcher m = entry.matcher(game.screen());
				assertTrue(game.screen(), m.find());
				int y = Integer.parseInt(m.group(1));
				if (y == -35) {
					break;
				}
				game.step("drag 300 315 300 " + (315 - Math.max(-300, Math.min(300, y + 35))));
			}
			game.step("tap 400 280");
			WeddingTest.wait(game, "\"1:=:1\"");
			String info = game.screen();
			assertTrue(info, info.contains("FieldScene") && info.contains("#46 Label at 442,448 size 105x31 \"220\""));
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
