package brinetec.config;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The name table (names.txt) names the world boss of the day (seed gboss, 10841) in its scene,
 * with its level, as the stand-in enters it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BossNameTest {
	@Test
	public void namesTheBoss() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(12 * 3600);
			game.play("src/test/resources/play/start.txt");
			game.step("tap 500 100");
			game.frames(60);
			game.step("tap 163 229");
			String boss = game.waitFor("\"10841   Lv20\"");
			assertTrue(boss, boss.contains("\"10841   Lv20\"") && !boss.contains("Unkown"));
		} finally {
			game.stop();
		}
	}
}
