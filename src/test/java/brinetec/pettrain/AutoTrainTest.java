package brinetec.pettrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.companion.Pet;
import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Auto training (the training's button 25) opens from VIP level 1 (VipPrivilege's autoTrain): its
 * window picks attack and auto keeping, and the repeat trains until the money runs short, keeping
 * only the attack of each result that loses none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AutoTrainTest {
	@Test
	public void aVipPlayerTrainsOnAutoUntilTheMoneyRunsShort() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has reached VIP level 1 and finished the guide that unlocks training
			game.server.starting = account -> account.user.put("vipLevel", 1);
			game.startAfter("10008");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			game.step("tap 35 90");
			game.step("frames 20");
			game.step("tap 440 300");
			assertTrue(game.waitFor("TrainingScene"), game.screen().contains("TrainingScene"));
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			game.step("tap 500 190");
			assertTrue(game.waitFor("MapScreen"), game.screen().contains("MapScreen"));
			// attack (36) and keeping each result that loses nothing (44), then start (43)
			game.step("tap 57 20");
			game.step("tap 381 53");
			assertTrue(game.waitFor("#44 Button at 329,38 size 105x31 (tap) (check on)"), game.screen().contains("(check on)"));
			game.step("tap 273 53");
			// the window gives way to the repeat's count
			assertTrue(game.waitFor("TrainingProgressScene"), game.screen().contains("TrainingProgressScene"));
			assertTrue(game.screen(), !game.screen().contains("MapScreen"));
			// the repeat ends when the money (1000, 200 a training) runs short or attack is at its top
			for (int f = 0; f < 3000 && game.screen().contains("TrainingProgressScene"); f += 5) {
				game.frames(5);
			}
			assertTrue(user.toString(), user.getInt("money") <= 800);
			Pet mine = GameState2.getInstance().petTrainData.currentPet;
			assertEquals(pet.getInt("WuLi"), mine.getWuLi());
			// what it doesn't train stays
			assertEquals(10, pet.getInt("JueJi"));
			assertEquals(10, pet.getInt("FaShu"));
			String shown = "\"" + mine.getWuLi() + "=24\"";
			assertTrue(game.waitFor(shown), game.screen().contains(shown));
		} finally {
			game.stop();
		}
	}
}
