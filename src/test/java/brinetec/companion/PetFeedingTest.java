package brinetec.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * From the village menu to the pet list (scene 22), a pet's details (scene 21) and feeding it:
 * two feeds of 10 exp take the starting pet to the 20 of level 1, up to its owner's level, and start its cooldown, whose
 * clearing asks its price and takes it in gold; with its food eaten the next feed is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetFeedingTest {
	@Test
	public void listsTheStartingPetAndFeedsItToTheNextLevel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// the food of two feeds, as a harvest would leave it, for a player of level 2 (a pet's cap)
			game.server.starting = account -> account.user.put("goodsNum", 2).put("FBMoney", 25).put("level", 2).put("levelExp", 200);
			game.play("src/test/resources/play/start.txt");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			String screen = game.waitFor("TileScene");
			assertTrue(screen, screen.contains("TileScene"));
			// one pet held, five places
			assertTrue(screen, screen.contains("#9 Header at 5,245 size 105x30 \"1=5\""));

			game.step("tap 35 90");
			game.step("frames 20");
			assertTrue(game.waitFor("\"petSubScreen\""), game.screen().contains("\"petSubScreen\""));
			assertTrue(game.waitFor("\">:1\""), game.screen().contains("\">:1\""));
			// not a dragon: no dragon's tab beside the stats
			assertTrue(game.screen(), !game.screen().contains("\"1396040\""));
			// two feeds, a food each, take it to level 2
			game.step("tap 330 250");
			game.step("tap 330 250");
			game.step("frames 20");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.getInt("goodsNum") != 0; f += 10) {
				game.frames(10);
			}
			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			assertEquals(2, pet.getInt("pLevel"));
			assertEquals(0, pet.getInt("pLevelExp"));
			assertEquals(0, user.getInt("goodsNum"));
			assertTrue(game.waitFor("\">:2\""), game.screen().contains("\">:2\""));
			// the feeds' cooldown (600 s each) runs on both sides: its clearing asks a minute's gold for each minute left
			assertTrue(pet.toString(), pet.getInt("cdEndTime") > (int) (System.currentTimeMillis() / 1000L));
			game.step("tap 260 252");
			Matcher price = Pattern.compile("\"922093 (\\d+)\"").matcher(game.waitFor("\"922093 "));
			assertTrue(game.screen(), price.find() && Integer.parseInt(price.group(1)) > 0);
			game.step("tap 440 60");
			for (int f = 0; f < 600 && pet.getInt("cdEndTime") != 0; f += 10) {
				game.frames(10);
			}
			assertEquals(25 - Integer.parseInt(price.group(1)), user.getInt("FBMoney"));
			assertTrue(game.waitFor("#23 Button at 230,235 size 60x35 (tap) (off)"), game.screen().contains("#23 Button at 230,235 size 60x35 (tap) (off)"));
			game.step("frames 40");
			// the food eaten: the next feed is refused with its message
			game.step("tap 330 250");
			assertTrue(game.waitFor("\"1340907\""), game.screen().contains("\"infoBox\"") && game.screen().contains("\"1340907\""));
			// back in the village, the gold shown is what the clearing left
			game.step("frames 40");
			game.step("tap 57 24");
			String gold = "#24 NumberLabel at 5,137 size 105x31 \"" + user.getInt("FBMoney") + "\"";
			assertTrue(game.waitFor(gold), game.screen().contains(gold));
		} finally {
			game.stop();
		}
	}
}
