package brinetec.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import brinetec.village4.PetCell;
import zenlavia.game.GameDriver;

/**
 * Breeding (scene 24) from the village's hint bar (shown while a nursery cell is free or an egg
 * ready), once unlocked: breeding without a pair is refused; two stored pets of kinds 101 and 102 lay an egg of the kind the Breed seed names for
 * them (103) in the open cell, which hatches into a new pet once its time is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BreedTest {
	@Test
	public void breedsTwoStoredPetsAndHatchesTheEgg() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has done the breeding's guide (10018), built the breeding house (3013, from
			// the build list) and keeps two pets of two kinds in the storage box, besides his first
			game.server.starting = account -> {
				for (int kind = 101; kind <= 102; kind++) {
					account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", kind - 99).put("pId", kind)
						.put("pStatusTemp", 1));
				}
				account.buildings.put(new JSONObject().put("mybId", 3).put("bId", 3013).put("coordinate", "18,13")
					.put("landId", 11).put("bLevel", 1).put("isConfirm", 1));
			};
			game.startAfter("10018");
			GameState2 state = GameState2.getInstance();
			GameServer.Account player = game.server.accounts.get("player1");
			// the breeding's hint (20) shows while a nursery cell is free: the first one is
			game.tapHint(20);
			game.frames(30);
			assertTrue(game.waitFor("BreedView"), game.screen().contains("BreedView"));

			// the breed button takes taps once the view has come in
			for (int tries = 0; tries < 20 && !game.screen().contains("\"964216\""); tries++) {
				game.step("tap 297 260");
				game.frames(30);
			}
			assertTrue(game.waitFor("\"964216\""), game.screen().contains("\"964216\""));
			game.frames(40);
			// each pet from the list into the pair, through its dialog's confirm
			for (int i = 0; i < 2; i++) {
				game.step("tap 375 95");
				game.frames(20);
				game.step("tap 500 289");
				game.frames(20);
			}
			assertTrue(game.waitFor("\"964215\""), game.screen().contains("\"964215\""));
			game.step("tap 297 260");
			game.frames(60);
			PetCell egg = (PetCell) state.breedData.cells.get(0);
			assertTrue(egg.isActive());
			assertEquals(103, egg.getPId());

			Thread.sleep(4000);
			game.step("tap 60 120");
			game.frames(30);
			assertTrue(game.waitFor("BreedingMenuScene"), game.screen().contains("BreedingMenuScene"));
			game.step("tap 270 140");
			game.frames(30);
			assertEquals(4, player.pets.length());
			JSONObject hatched = player.pets.getJSONObject(3);
			assertEquals(103, hatched.getInt("pId"));
			assertEquals(103, state.petTable.petList.findActive(hatched.getInt("mypId")).item.id);
		} finally {
			game.stop();
		}
	}
}
