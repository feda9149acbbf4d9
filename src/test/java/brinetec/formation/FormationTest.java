package brinetec.formation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The team (scene 25) from the village menu, once its entry is unlocked: the starting pet goes from
 * the bench into the formation, the team's last pet cannot be taken out, and closing the screen
 * sends the new team.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FormationTest {
	@Test
	public void putsTheStartingPetIntoTheTeam() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10005");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			assertTrue(game.waitFor("\"buzhenSubScreen\""), game.screen().contains("\"buzhenSubScreen\""));
			// the bench pet, its dialog's add button, then back to the village
			game.step("tap 280 100");
			game.step("frames 10");
			game.step("tap 55 215");
			game.step("frames 10");
			assertTrue(game.waitFor("#12 NumberLabel at 26,90 size 60x15 \">:1\""), game.screen().contains("#12 NumberLabel at 26,90 size 60x15 \">:1\""));
			// the team's last pet cannot be taken out: its dialog's remove button is refused
			game.step("tap 50 90");
			game.step("frames 10");
			game.step("tap 80 215");
			assertTrue(game.waitFor("\"989268\""), game.screen().contains("\"989268\""));
			assertTrue(game.waitFor("#12 NumberLabel at 26,90 size 60x15 \">:1\""), game.screen().contains("#12 NumberLabel at 26,90 size 60x15 \">:1\""));
			game.step("frames 40");
			game.step("tap 50 20");
			game.step("frames 20");

			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			assertEquals(1, pet.getInt("pStatusFormation"));
			assertEquals(",,,,,," + pet.getInt("mypId") + ",,", GameState2.getInstance().petTable.petList.petIndex.toText().toString());
		} finally {
			game.stop();
		}
	}
}
