/*
 * Opens the clone holding one of each stuff, which is fewer than the first row's 880 x2. It taps
 * that row and checks that nothing changed on either side: the account keeps one pet and its 880
 * count, and the local pet list has no pet 102.
 */
package brinetec.gift;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** A clone without the stuff it asks for is refused: no pet is made and nothing is spent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CloneRefusedTest {
	@Test
	public void refusesACloneWithoutItsStuff() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = CloneMapTest.openClone(game, 1);
			game.step("tap 60 65");
			game.frames(60);
			// The one pet is the starting pet; a clone that went through would add a second.
			assertEquals(1, game.server.accounts.get("player1").pets.length());
			assertEquals(1, user.getJSONObject("myGiftStuff").getInt("880"));
			assertEquals(0, GameState2.getInstance().petTable.petList.countByPetId(102));
		} finally {
			game.stop();
		}
	}
}
