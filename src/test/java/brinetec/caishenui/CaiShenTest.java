package brinetec.caishenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The fortune-god draws (CaiShenScene): the hint bar lists entry 21 while they run (the seed
 * CaiShen's duration from the player's registration, myCaiShen in the village's data) and draws
 * remain; a draw takes the round's price and pays out what the stand-in drew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CaiShenTest {
	/**
	 * Signs player1 in (new, with no FBMoney, or, given some, registered through the stand-in: a
	 * JVM signs in that way once) and opens the draws from the hint bar.
	 */
	static GameDriver open(GameDriver game, int gold) throws Exception {
		if (gold > 0) {
			game.server.byUid.get(new OtherPlayer(game.server, "player1").uid).user.put("FBMoney", gold);
			game.play("src/test/resources/play/login.txt");
		} else {
			game.play("src/test/resources/play/start.txt");
		}
		game.tapHint(21);
		for (int f = 0; f < 600 && !game.screen().contains("CaiShenScene"); f += 10) game.frames(10);
		assertTrue(game.waitFor("#58 Button at 5,45 size 105x38 (tap)"), game.screen().contains("#58 Button at 5,45 size 105x38 (tap)"));
		return game;
	}

	@Test
	public void aDrawTakesThePriceAndPaysTheReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The village's mana tick (every 300 s of the clock) answers with the user's FBMoney, which
			// already holds the reward while the wheel still pays it out: start just past such a tick.
			GameServer.setDayTime(43200 + 5);
			open(game, 100);
			GameServer.Account me = game.server.accounts.get("player1");
			game.step("tap 50 60");
			for (int f = 0; f < 900 && !game.screen().contains("1023296"); f += 10) game.frames(10);
			assertTrue(game.waitFor("1023296"), game.screen().contains("1023296"));
			int gold = me.user.getInt("FBMoney");
			assertTrue(String.valueOf(gold), gold >= 100 - 10 + 5 && gold <= 100 - 10 + 30);
			assertEquals(gold, GameState2.getInstance().getGold());
			assertEquals(1, GameState2.getInstance().caiShenState.usedDraws);
		} finally {
			GameServer.clockShift = 0;
			game.stop();
		}
	}
}
