package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's strengthen row (index 111, entry 10 of village8.ActionHandler) opens the contract screen on the first pet (mode 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StrengthenRowTest {
	@Test
	public void theRowOpensTheContractOnTheFirstPet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10005");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "strengthenPet", "ContractScreen");
			assertTrue(screen, screen.contains("ContractScreen"));
		} finally {
			game.stop();
		}
	}
}
