package brinetec.villageui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.battle.FragmentDrawTest;
import zenlavia.game.GameDriver;

/**
 * The role skills' slots (scene 60), from the fragment draw's Skills button: a learned skill is
 * dragged from the list into a slot and taken out again; a slot the player's level leaves locked takes no skill. The
 * skill is put in the stand-in's player data by hand: the draw's exchange that teaches it is the
 * fight part's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SkillSlotTest {
	@Test
	public void placesALearnedSkillInASlot() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// A skill learned from the draw's exchanges, which the village's data carries.
			game.server.starting = account -> account.user.put("myRoleSkill", new JSONArray()
				.put(new JSONObject().put("rkId", 9502).put("lv", 1).put("exp", 0).put("index", 0)));
			game.play("src/test/resources/play/start.txt");
			FragmentDrawTest.openDraw(game);
			game.step("tap 520 306");
			game.frames(200);
			String slots = game.screen();
			assertTrue(slots, slots.contains("VillageScene") && slots.contains("\"0 / 100\""));
			// dropped onto the third slot, which the player's level 1 leaves locked: nothing is sent
			game.step("drag 204 77 284 210");
			game.frames(100);
			JSONObject skill = game.server.accounts.get("player1").user.getJSONArray("myRoleSkill").getJSONObject(0);
			assertEquals(0, skill.getInt("index"));
			// dropped onto the first slot, open from level 1
			game.step("drag 204 77 84 210");
			game.frames(200);
			assertEquals(1, skill.getInt("index"));
			assertTrue(game.waitFor("#46 Label at 82,210 size 48x20 \"0 / 100\""), game.screen().contains("#46 Label at 82,210 size 48x20 \"0 / 100\""));
			// dragged from its slot onto the locked one, it stays; the slot drops its drag frame and shows its exp again
			game.step("drag 84 210 284 210");
			game.frames(50);
			assertTrue(game.screen(), game.screen().contains("#46 Label at 82,210 size 48x20 \"0 / 100\""));
			// the placed skill, tapped in its slot, opens its view; its button 44 takes it out
			game.step("tap 60 210");
			for (int f = 0; f < 600 && !game.screen().contains("ItemScene"); f += 10) game.frames(10);
			game.step("tap 165 104");
			for (int f = 0; f < 600 && skill.getInt("index") != 0; f += 10) game.frames(10);
			assertEquals(0, skill.getInt("index"));
			for (int f = 0; f < 600 && game.screen().contains("#46 Label at 82,210"); f += 10) game.frames(10);
			assertFalse(game.screen(), game.screen().contains("#46 Label at 82,210"));
		} finally {
			game.stop();
		}
	}
}
