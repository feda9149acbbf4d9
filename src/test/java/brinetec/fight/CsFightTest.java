package brinetec.fight;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.rewardui2.WeeklyRewardTest;
import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * The cross-server village fight (scene 57, fight.FightScene, request 9502): opened with the
 * weekly reward when the habitat's expansion is short of coins, it lists the other players'
 * villages to attack as the stand-in has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CsFightTest {
	@Test
	public void listsTheVillagesToAttack() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			game.server.accounts.get("player2").user.put("money", 1234).put("level", 4);
			WeeklyRewardTest.confirmShortOfCoins(game);
			game.frames(90);
			String screen = game.screen();
			assertTrue(screen, screen.contains("FightScene at 0,0 size 569x320"));
			assertTrue(screen, screen.contains("#2 Label at 60,10 size 60x15 \"player2\""));
			assertTrue(screen, screen.contains("#7 Label at 60,25 size 60x15 \"Lv.4\""));
			assertTrue(screen, screen.contains("#32 Label at 125,10 size 60x15 \"922044 1234\""));
		} finally {
			game.stop();
		}
	}
}
