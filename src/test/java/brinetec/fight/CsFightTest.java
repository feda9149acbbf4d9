package brinetec.fight;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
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
	/**
	 * Starts the game with 100 FBMoney beside player2 (level 4, 1234 money; when attacked is set
	 * he has attacked player1 first), opens the fight from the expansion panel and closes the
	 * weekly reward and the panel over it.
	 */
	static OtherPlayer open(GameDriver game, boolean attacked) throws Exception {
		OtherPlayer player2 = new OtherPlayer(game.server, "player2");
		game.server.accounts.get("player2").user.put("money", 1234).put("level", 4);
		game.server.starting = account -> account.user.put("FBMoney", 100);
		game.play("src/test/resources/play/start.txt");
		if (attacked) {
			player2.send("villagecp", "csfight", "fight2", new JSONObject().put("index", 0));
		}
		WeeklyRewardTest.confirmShortOfCoins(game);
		for (int f = 0; f < 600 && !game.screen().contains("RewardClaimScene"); f += 10) {
			game.frames(10);
		}
		game.step("tap 285 260");
		game.frames(60);
		game.step("tap 342 20");
		for (int f = 0; f < 600 && !game.screen().contains("\"player2\""); f += 10) {
			game.frames(10);
		}
		return player2;
	}

	@Test
	public void listsTheVillagesToAttack() throws Exception {
		GameDriver game = new GameDriver();
		try {
			open(game, false);
			String screen = game.waitFor("FightScene at 0,0 size 569x320");
			assertTrue(screen, screen.contains("FightScene at 0,0 size 569x320"));
			assertTrue(screen, screen.contains("#2 Label at 60,90 size 60x15 \"player2\""));
			assertTrue(screen, screen.contains("#7 Label at 60,105 size 60x15 \"Lv.4\""));
			assertTrue(screen, screen.contains("#32 Label at 125,90 size 60x15 \"922044 1234\""));
		} finally {
			game.stop();
		}
	}
}
