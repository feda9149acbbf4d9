package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's upPetGift row (index 114, entry 13 of village8.ActionHandler) opens the pet screen on a pet's detail (mode 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetDetailRowTest {
	@Test
	public void theRowOpensThePetsDetail() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10009");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "upPetGift", "PetScreen at");
			assertTrue(screen, screen.contains("PetScreen at"));
		} finally {
			game.stop();
		}
	}
}
