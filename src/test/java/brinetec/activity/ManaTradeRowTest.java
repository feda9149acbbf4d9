package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/** The day's mana trade row (index 115, entry 14 of village8.ActionHandler) opens the mana trade; a trade spends the paid currency for mana. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManaTradeRowTest {
	@Test
	public void aTradeSpendsTheCurrencyForMana() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("vipLevel", 1).put("FBMoney", 30);
			game.play("src/test/resources/play/start.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			game.play("src/test/resources/play/firstguide.txt");
			int mana = user.getInt("mana");
			String screen = DailyTargetTest.openRow(game, "manaTrade", "#8 Button at 113,5");
			assertTrue(screen, screen.contains("#8 Button at 113,5"));
			// Trade (8), then close (9): the trades made are counted on the day's target.
			game.step("tap 160 24");
			for (int f = 0; f < 600 && user.optInt("usedManaTTimes") == 0; f += 10) {
				game.frames(10);
			}
			assertEquals(10, user.getInt("FBMoney"));
			assertEquals(mana + 40, user.getInt("mana"));
			game.step("tap 270 24");
			game.frames(30);
			RewardEntry row = (RewardEntry) GameState2.getInstance().activity.rewardEntries.getByKey(new TextString("manaTrade"));
			assertEquals(1, row.getCount());
		} finally {
			game.stop();
		}
	}
}
