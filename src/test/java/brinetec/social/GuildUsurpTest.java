package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A member whose leader has been away longer than the seed's CDRExpireTime days is offered the usurp button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildUsurpTest {
	@Test
	public void anAwayLeaderCanBeUsurped() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.leaderOfPlayer1(game);
			// 8 days away: past the limit of 7, short of the usurp cost of 100.
			game.server.accounts.get("player2").user.put("lastLogin", (int) (System.currentTimeMillis() / 1000L) - 8 * 86400);
			// The guild entry, the hall, its members entry.
			for (String step : new String[] {"tap 386 20", "wait GuildWorldSubscreen at 0,0", "frames 30", "tap 500 140",
					"wait CarouselView at 420,60", "frames 10", "tap 540 140", "wait GuildScreen at 0,0", "frames 20"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("#79 Button at 450,165"));
		} finally {
			game.stop();
		}
	}
}
