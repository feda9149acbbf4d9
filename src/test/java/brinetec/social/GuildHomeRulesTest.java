package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The guild world's bar shows each building's button from the guild level the guild seed's rules
 * ask: the pets, dinner and shop at level 1, the seven (reqGLv 2) not yet for a new guild.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildHomeRulesTest {
	@Test
	public void aNewGuildHasNoSevenYet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.memberOfPlayer1(game);
			game.step("tap 386 20");
			for (int f = 0; f < 600 && !game.screen().contains("GuildWorldSubscreen at 0,0"); f += 10) {
				game.frames(10);
			}
			game.frames(30);
			String bar = game.screen();
			assertTrue(bar, bar.contains("GuildHomeScreen") && bar.contains("#7 Button at 307,272") && bar.contains("#10 Button at 460,272")
					&& bar.contains("#18 Button at 256,296") && !bar.contains("#5 Button"));
		} finally {
			game.stop();
		}
	}
}
