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
 * The daily target counts as the player acts: the first guide's food feeds the starting pet, and
 * the feed counts towards the day's feedPet item, on the client and at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DailyProgressTest {
	/** From the village after the first guide: the pet list, the starting pet, a feed (10 points). */
	static void feedThePetOnce(GameDriver game) {
		game.step("tap 270 86");
		game.step("tap 201 90");
		game.frames(20);
		game.step("tap 35 90");
		game.frames(20);
		game.step("tap 330 250");
		game.frames(40);
	}

	@Test
	public void feedingThePetCountsTowardsTheDailyTarget() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.frames(30);
			assertEquals(10, game.server.accounts.get("player1").user.getInt("goodsNum"));
			feedThePetOnce(game);
			String fed = game.waitFor("\"10:=:20\"");
			assertTrue(fed, fed.contains("\"10:=:20\""));
			RewardEntry feedPet = (RewardEntry) GameState2.getInstance().activity.rewardEntries.getByKey(new TextString("feedPet"));
			assertEquals(1, feedPet.getCount());
			assertEquals(10, GameState2.getInstance().activity.earnedScore());
		} finally {
			game.stop();
		}
	}
}
