package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's train row (index 119, entry 18 of village8.ActionHandler) opens the pet screen on its training (mode 2), where training counts towards the row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TrainRowTest {
	@Test
	public void theRowOpensThePetsTraining() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10008");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "train", "PetTrainScreen");
			assertTrue(screen, screen.contains("PetTrainScreen"));
		} finally {
			game.stop();
		}
	}
}
