package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A guild member's name card (the profile) opens from the member's row in the hall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NameCardTest {
	/** From the village: the guild entry, the hall, its members entry; the member's row (it opens), its card button. */
	static void openCard(GameDriver game) {
		// each tap once what it is on has come (on a loaded machine, late)
		for (String step : new String[] {"tap 386 20", "wait GuildWorldSubscreen at 0,0", "frames 30", "tap 500 140",
				"wait CarouselView at 420,60", "frames 10", "tap 540 140", "wait GuildScreen at 0,0", "frames 20", "tap 100 195",
				"wait VillageMenuScreen at 0,40 size 430x70", "frames 10", "tap 297 195", "wait MainScene at 0,0", "frames 40"}) {
			game.step(step);
		}
	}

	@Test
	public void aMembersCardOpens() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.memberOfPlayer1(game);
			openCard(game);
			String card = game.screen();
			// The card's page of the server it was made on, and its mail page.
			assertTrue(card, card.contains("MainScene") && card.contains("\"Local 1\"") && card.contains("MailPage"));
		} finally {
			game.stop();
		}
	}
}
