package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Guild fights (scene 42) past the enrolment: three guilds enrolled, the heats pair the first two
 * and the third goes through; on the finals' day the bracket names the two finalists (one since
 * dismissed) and the winner, whose match report lists the members' matches, each replayed as a
 * battle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildFightFinalsTest {
	/**
	 * Noon of the fight's first (enrolment) day, plus days, on the stand-in's clock: the seed's gFight
	 * window opened the day before the stand-in's first day, the fight's first day is the next.
	 */
	static void fightDay(int days) {
		GameServer.setDayTime(12 * 3600);
		GameServer.clockShift += days * 86400;
	}

	/** Taps the village's guild fight entry (37) where it stands among the right-hand entries (after the world boss's while it runs). */
	static void tapFightEntry(GameDriver game) {
		brinetec.config.GameState2 state = brinetec.config.GameState2.getInstance();
		int index = -1;
		brinetec.village.VillageScene menu = null;
		for (int f = 0; f < 600 && index < 0; f += 10) {
			game.frames(10);
			menu = (brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true);
			for (int i = 0; menu != null && i < menu.rightPanel.dataSource.size(); i++) {
				index = ((brinetec.util.IntValue) menu.rightPanel.dataSource.get(i)).value == 37 ? i : index;
			}
		}
		brinetec.view.View2 entry = (brinetec.view.View2) menu.rightPanel.children.get(index);
		game.step("tap 500 " + (menu.rightPanel.y + entry.y + entry.height / 2));
	}

	@Test
	public void theFinalsNameTheWinner() throws Exception {
		GameDriver game = new GameDriver();
		try {
			fightDay(0);
			OtherPlayer leader = OtherPlayer.leaderOfPlayer1(game);
			leader.send("villagecp", "guild", "gFightGEnroll", new JSONObject());
			OtherPlayer other = null;
			for (String name : new String[] {"Tigers", "Bears"}) {
				other = new OtherPlayer(game.server, name.toLowerCase());
				other.send("villagecp", "guild", "create", new JSONObject().put("gName", name));
				other.send("villagecp", "guild", "gFightGEnroll", new JSONObject());
			}
			fightDay(3);
			// Bears is dismissed once the fight is fought: the bracket still names it.
			other.send("villagecp", "guild", "gFightGetInfo", new JSONObject());
			other.send("villagecp", "guild", "dismiss", new JSONObject());
			tapFightEntry(game);
			for (int f = 0; f < 600 && !(game.screen().contains("\"Bears\"") && game.screen().contains("GuildFightSubscreen at 0,0")); f += 10) {
				game.frames(10);
			}
			// The final: Lions (two members) beat Bears, who had gone through the heats without a match.
			String fight = game.screen();
			assertTrue(fight, fight.contains("#52 Label at 5,177 size 105x20 \"Lions\"") && fight.contains("#56 Label at 5,199 size 105x20 \"Bears\"")
					&& fight.contains("#30 Label at 5,67 size 105x20 \"Lions\""));
			// The final's report button: the match's member matches, player2 against bears.
			game.step("tap 380 275");
			for (int f = 0; f < 600 && !game.screen().contains("\"bears\""); f += 10) {
				game.frames(10);
			}
			fight = game.screen();
			assertTrue(fight, fight.contains("GuildFightResultPanel") && fight.contains("\"player2\"") && fight.contains("\"bears\""));
			// The report list takes the taps over the hidden heat list (from y 90): below its one row
			// nothing changes (the heat list's second row would ask for that heat's report), its row
			// replays the member match's battle.
			game.frames(30);
			game.step("tap 100 130");
			game.frames(90);
			assertTrue(game.waitFor("\"bears\""), game.screen().contains("\"bears\""));
			game.step("tap 100 100");
			for (int f = 0; f < 600 && !game.screen().contains("BattleScene"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().contains("FightScene") && game.screen().contains("BattleScene"));
		} finally {
			game.stop();
		}
	}
}
