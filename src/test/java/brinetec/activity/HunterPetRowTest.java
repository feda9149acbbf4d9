/*
 * Plays a fresh game past guide 10021 and the first guide, opens the day's hunterPet row, and
 * checks that the gacha menu appears, that a tap there adds one pet to player1's account on the
 * server, and that the row's reward entry then counts one.
 */
package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import zenlavia.game.GameDriver;

/**
 * The day's hunterPet row (index 109, entry 8 of village8.ActionHandler) opens the gacha once its
 * guide flag is set, and a draw there counts towards the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HunterPetRowTest {
	@Test
	public void theRowOpensTheGachaWhoseDrawCounts() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10021");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "hunterPet", "GachaMenuScreen at 0,0");
			assertTrue(screen, screen.contains("GachaMenuScreen at 0,0"));
			// Read before the tap, so that the check below sees exactly one more pet.
			int pets = game.server.accounts.get("player1").pets.length();
			game.step("tap 95 147");
			// Waits at most 600 frames, in steps of 10, for the result screen before checking the
			// server's count.
			for (int f = 0; f < 600 && !game.screen().contains("PetResultScreen"); f += 10) {
				game.frames(10);
			}
			assertEquals(pets + 1, game.server.accounts.get("player1").pets.length());
			RewardEntry row = (RewardEntry) GameState2.getInstance().activity.rewardEntries.getByKey(new TextString("hunterPet"));
			assertEquals(1, row.getCount());
		} finally {
			game.stop();
		}
	}
}
