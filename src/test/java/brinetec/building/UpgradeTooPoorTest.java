package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** With fewer coins than the habitat's next level asks (100), its upgrade entry shows 922066 and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UpgradeTooPoorTest {
	@Test
	public void upgradeWithoutCoinsIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has spent his coins down to 50
			game.server.starting = account -> account.user.put("money", 50);
			game.play("src/test/resources/play/start.txt");
			for (String step : UpgradeTest.HABITAT) {
				game.step(step);
			}
			game.step("tap 530 150");
			game.frames(30);
			String screen = game.waitFor("\"922066\"");
			assertTrue(screen, screen.contains("\"922066\""));
			assertTrue(screen, !screen.contains("\"1041337\""));
			assertEquals(1, game.server.accounts.get("player1").buildings.getJSONObject(1).getInt("isConfirm"));
		} finally {
			game.stop();
		}
	}
}
