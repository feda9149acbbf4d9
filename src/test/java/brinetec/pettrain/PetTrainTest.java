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
 * Training (the pet details' training tab, once shown): a paid training without the gold is
 * refused; an attack training costs 200 money and draws new stats, which the player keeps (asked
 * first when one would drop), on both sides; a result still waiting stays as drawn when the tab
 * opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetTrainTest {
	@Test
	public void trainsTheStartingPetAndKeepsTheResult() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The guide that unlocks training (FlagAction 1, "train") is done: the training tab shows.
			game.startAfter("10008");
			GameState2 state = GameState2.getInstance();
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			game.step("tap 35 90");
			game.step("frames 20");
			game.step("tap 440 300");
			game.frames(30);
			assertTrue(game.waitFor("TrainingScene"), game.screen().contains("TrainingScene"));
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);

			// the defence training costs 5 gold, which a new player lacks
			game.step("tap 390 90");
			game.step("tap 500 157");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			game.frames(40);
			assertEquals(0, user.getInt("FBMoney"));

			game.step("tap 500 25");
			game.step("tap 500 157");
			game.frames(20);
			assertEquals(800, user.getInt("money"));
			Pet mine = state.petTrainData.currentPet;
			int attack = mine.getWuLi() + mine.attackDelta;
			int defence = mine.getFaShu() + mine.defenseDelta;
			int speed = mine.getJueJi() + mine.speedDelta;
			game.step("tap 390 25");
			// a stat that would drop asks first
			if (mine.attackDelta < 0 || mine.defenseDelta < 0 || mine.speedDelta < 0) {
				assertTrue(game.waitFor("\"1433150\""), game.screen().contains("\"1433150\""));
				game.step("tap 440 60");
			}
			game.frames(20);
			assertEquals(attack, pet.getInt("WuLi"));
			assertEquals(defence, pet.getInt("FaShu"));
			assertEquals(speed, pet.getInt("JueJi"));
			assertEquals(attack, mine.getWuLi());
			assertEquals(0, mine.trainingState);

			// a second training's result, waiting, is left as drawn when the tab opens again
			game.step("tap 500 157");
			game.frames(20);
			assertEquals(1, mine.trainingState);
			attack = mine.getWuLi() + mine.attackDelta;
			defence = mine.getFaShu() + mine.defenseDelta;
			speed = mine.getJueJi() + mine.speedDelta;
			game.step("tap 380 300");
			game.frames(20);
			game.step("tap 440 300");
			game.frames(30);
			assertEquals(attack, mine.getWuLi() + mine.attackDelta);
			assertEquals(defence, mine.getFaShu() + mine.defenseDelta);
			assertEquals(speed, mine.getJueJi() + mine.speedDelta);
		} finally {
			game.stop();
		}
	}
}
