package brinetec.ladder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A fight the ladder lists is replayed from its row: the opponent's icon, then the popup's report entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderReportTest {
	@Test
	public void replaysAListedFight() throws Exception {
		GameDriver game = new GameDriver();
		try {
			LadderTest.challenge(game);
			game.step("tap 57 24");
			game.frames(60);
			// the result's close goes back to the ladder where the scene stack holds it, else to the village
			if (!game.screen().contains("#25 Header")) {
				game.tapHint(30);
			}
			game.frames(60);
			assertTrue(game.waitFor("#9 Banner at 334,50"), game.screen().contains("#9 Banner at 334,50"));
			game.step("tap 354 60");
			game.frames(30);
			// the popup's entries: chat, profile and the report
			String popup = game.screen();
			assertTrue(popup, popup.contains("PopupView") && popup.contains("ChatScene at 0,80"));
			game.step("tap 240 100");
			game.frames(90);
			String replay = game.screen();
			assertTrue(replay, replay.contains("FightScene") && replay.contains("\"arena10\""));
		} finally {
			game.stop();
		}
	}
}
