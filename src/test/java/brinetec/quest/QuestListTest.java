package brinetec.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The quest list from the village's info menu (entry 19): a met quest is claimed, the stand-in
 * adds its reward, and the reputation it gives unlocks the next quest; an unmet one cannot be
 * claimed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class QuestListTest {
	@Test
	public void claimsAMetQuestAndItsRewardUnlocksTheNext() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 270 86");
			game.step("tap 300 140");
			String list = game.waitFor("EntryListWindow");
			assertTrue(list, list.contains("EntryListWindow"));
			assertTrue(list, list.contains("#12 Button at 365,55 size 55x50 \"Go\" (tap)\n"));
			assertTrue(list, list.contains("#12 Button at 365,175 size 55x50 \"Go\" (tap) (off)"));
			game.step("tap 392 80");
			game.frames(240);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1100, user.getInt("money"));
			assertEquals(10, user.getInt("reputation"));
			assertTrue(game.waitFor("#7 Label at 65,55 size 350x50 \"20001\""), game.screen().contains("#7 Label at 65,55 size 350x50 \"20001\""));
			game.step("tap 382 24");
			game.step("tap 270 86");
			game.step("tap 300 140");
			String after = game.waitFor("#9 Label at 65,55 size 250x50 \"20002\"");
			assertTrue(after, after.contains("#9 Label at 65,55 size 250x50 \"20002\""));
			assertTrue(after, after.contains("#12 Button at 365,55 size 55x50 \"Go\" (tap)\n"));
		} finally {
			game.stop();
		}
	}
}
