package brinetec.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The ladder, from the village's cross-server fight hint (mode-2 pick 30): a search for the
 * first tier's price finds a house fighter, the challenge is won for the tier's cups and money,
 * and the ladder then lists the fight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderTest {
	/** From the village into the ladder, a search and a challenge to the opponent it finds. */
	static void challenge(GameDriver game) throws Exception {
		game.play("src/test/resources/play/start.txt");
		game.tapHint(30);
		game.frames(60);
		String ladder = game.waitFor("#32 Header at 113,85 size 105x38 \"100\"");
		assertTrue(ladder, ladder.contains("#32 Header at 113,85 size 105x38 \"100\""));
		game.step("tap 160 24");
		game.frames(60);
		String form = game.screen();
		assertTrue(form, form.contains("LadderOpponentForm") && form.contains("#15 TextLabel at 221,155 size 105x28 \"arena10\""));
		assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));
		game.step("tap 273 104");
		game.frames(90);
	}

	@Test
	public void winsCupsAndListsTheFight() throws Exception {
		GameDriver game = new GameDriver();
		try {
			challenge(game);
			String result = game.screen();
			assertTrue(result, result.contains("LadderBattleView") && result.contains("\"1141543+20  922044+300\""));
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(1200, user.getInt("money"));

			game.step("tap 57 24");
			game.frames(60);
			// the result's close goes back to the ladder where the scene stack holds it, else to the village
			if (!game.screen().contains("#25 Header")) {
				game.tapHint(30);
			}
			game.frames(60);
			String ladder = game.waitFor("#25 Header at 5,45 size 105x38 \"20\"");
			assertTrue(ladder, ladder.contains("#25 Header at 5,45 size 105x38 \"20\""));
			assertTrue(ladder, ladder.contains("#11 Label at 118,90 size 105x38 \"arena10\""));
		} finally {
			game.stop();
		}
	}
}
