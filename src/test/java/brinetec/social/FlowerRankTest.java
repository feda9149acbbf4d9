package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The flower ranking: once player1 has sent player2 a flower, player2's card lists it among the
 * flowers given him, and the ranking opened from that list ranks player2 with one flower.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FlowerRankTest {
	@Test
	public void ranksTheFlowersGiven() throws Exception {
		GameDriver game = new GameDriver();
		try {
			FlowerTest.openFlowers(game, 5);
			game.step("tap 240 220");
			WeddingTest.wait(game, "\"1456218\"");
			game.step("frames 60");
			// The flower row's list of flowers given, its ranking entry.
			game.step("tap 560 270");
			WeddingTest.wait(game, "FlowerPanel");
			game.step("tap 150 180");
			WeddingTest.wait(game, "page 78");
			String rank = game.screen().substring(game.screen().indexOf("page 78"));
			assertTrue(rank, rank.matches("(?s).*#82 Label at [^\"]*\"1\".*#83 Label at [^\"]*\"player2\".*"));
		} finally {
			game.stop();
		}
	}
}
