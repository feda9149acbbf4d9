package brinetec.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.battle2.Pos;
import brinetec.battle2.StageSpawns;
import brinetec.config.GameState2;
import brinetec.guide2.GuideManager;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/**
 * The npc script 30000 (Mission seed) follows area 301's stages: the first two won, then its
 * elite stage fought (won or lost, the last stage of a list that does not loop), and the script is
 * finished on the stand-in with its reward and its unlock (the dark portal: the day's targets'
 * dungeon row opens the areas), which a second sign-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NpcScriptTest {
	@Test
	public void theStagesOfTheScriptFinishItWithItsReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player with a store of 20 bells: the two stages' 5 each, then the elite stage's 10
			game.server.starting = account -> account.user.put("mana", 20).put("manaMax", 20);
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.play("src/test/resources/play/firststages.txt");
			GuideManager guides = GameState2.getInstance().missionState;
			assertEquals(30000, ((NpcScript) guides.activeGroups.get(0)).mapId);
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(10, user.getInt("mana"));
			game.step("tap 73 215");
			game.waitFor("RewardScreen");
			int exp = user.getInt("levelExp");
			Matcher close = Pattern.compile("#9 Button at (\\d+),(\\d+)").matcher(game.screen());
			assertTrue(game.screen(), close.find());
			game.step("tap " + (Integer.parseInt(close.group(1)) + 20) + " " + (Integer.parseInt(close.group(2)) + 10));
			for (int f = 0; f < 600 && user.getInt("levelExp") < exp + 50; f += 10) {
				game.frames(10);
				// the script's unlock (the dark portal) is shown first
				if (game.screen().contains("\"OK\"")) {
					game.step("tap 475 250");
				}
			}
			assertEquals(exp + 50, user.getInt("levelExp"));
			assertEquals(0, guides.activeGroups.size());
			assertEquals(30000, ((NpcScript) guides.pendingList.get(0)).mapId);
			// Signed in again (the stage map's back, the settings' logout, the saved account): the
			// stand-in's myMission keeps the script finished, so all its stages stay open.
			for (String step : new String[] {"tap 50 20", "frames 60", "tap 380 85", "frames 60", "drag 300 300 300 90",
					"frames 5", "drag 300 300 300 90", "frames 5", "drag 300 300 300 150", "frames 40", "tap 250 135",
					"frames 30", "tap 440 60", "frames 60", "tap 275 65", "frames 60", "tap 110 55", "tap 120 165",
					"frames 30", "wait GameScene at 64,20", "tap 120 80", "frames 60"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && !game.screen().contains("IslandScene"); f += 10) {
				game.frames(10);
			}
			guides = GameState2.getInstance().missionState;
			assertEquals(0, guides.activeGroups.size() + guides.queuedGroups.size());
			assertEquals(30000, ((NpcScript) guides.pendingList.get(0)).mapId);
			StageSpawns area = (StageSpawns) GameState2.getInstance().dungeonState.giftList.get(new TextString("301"));
			assertEquals(2, ((Pos) area.foeUnits.get(new TextString("30181"))).y);
			assertEquals(exp + 50, user.getInt("levelExp"));
			// The dark portal it unlocked stays open: the day's targets' dungeon row opens the areas,
			// once the next guide's window (over the village, holding its taps) is closed.
			assertTrue(game.waitFor("#8 Button at 430,230 size 90x40 \"OK\""), game.screen().contains("\"OK\""));
			game.step("tap 475 250");
			game.tapHint(5);
			game.frames(30);
			brinetec.activity.DailyTargetTest.tapRow(game, "dungeon");
			for (int f = 0; f < 600 && !game.screen().contains("DungeonScene"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("DungeonScene"), game.screen().contains("DungeonScene"));
		} finally {
			game.stop();
		}
	}
}
