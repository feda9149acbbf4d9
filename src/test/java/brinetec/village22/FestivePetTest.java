package brinetec.village22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The festive pet: within AllSeed's festivePets window (the stand-in schedules it from its clock)
 * the pet trade ends its list with the festive slot, whose pet the player buys for the PetTrade
 * seed's festivePrice in gold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FestivePetTest {
	@Test
	public void buysTheFestivePet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("FBMoney", 150);
			game.startAfter("10017");
			game.tapHint(9);
			// the list's last tile, after the three traded pets
			String list = game.waitFor("layout: page 22 at 8,142");
			assertTrue(list, list.contains("layout: page 22 at 8,142") && list.contains("\"933155\""));
			// the slot asks to confirm the festive pet at its price
			game.step("tap 58 187");
			assertTrue(game.waitFor("\"1350958\""), game.screen().contains("\"1350958\""));
			GameServer.Account player = game.server.accounts.get("player1");
			// its Yes, tapped again while the dialog hasn't taken it
			for (int f = 0; f < 3000 && player.pets.length() < 2; f += 10) {
				if (f % 300 == 0 && game.screen().contains("\"1350958\"")) {
					game.step("tap 445 63");
				}
				game.frames(10);
			}
			// the new player's first pet, then the festive one: one of the traded kinds
			assertEquals(50, player.user.getInt("FBMoney"));
			int kind = player.pets.getJSONObject(1).getInt("pId");
			assertTrue(String.valueOf(kind), kind >= 101 && kind <= 103);
		} finally {
			game.stop();
		}
	}
}
