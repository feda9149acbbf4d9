package brinetec.petfragmentui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Pet fragment exchange: the gacha's second pool draws 8 fragments of pet 101 (10 make the pet);
 * the fragment list shows them and its exchange makes up the rest from the universal fragments,
 * or sells it for FBMoney.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FragmentExchangeTest {
	/** Draws a pet (pool 1) and fragments (pool 2), then opens the fragment list. */
	static GameDriver drawFragments() throws Exception {
		return drawFragments(null);
	}

	/** The same, for a player given what starting gives before the sign-in. */
	static GameDriver drawFragments(GameServer.Starting starting) throws Exception {
		GameDriver game = new GameDriver();
		game.server.starting = starting;
		game.startAfter("10021");
		// The stand-in's draws, seeded for a pet first and then 8 fragments of pet 101.
		game.server.draws.setSeed(4111);
		GameState2 state = GameState2.getInstance();
		game.step("frames 30");
		game.tapHint(14);
		game.step("frames 60");
		game.step("tap 95 147");
		game.step("frames 60");
		game.step("tap 550 20");
		game.step("frames 40");
		game.step("tap 265 147");
		game.step("frames 60");
		assertTrue(game.waitFor("GachaScreen"), game.screen().contains("GachaScreen"));
		game.step("tap 550 20");
		game.step("frames 40");
		game.step("tap 215 285");
		game.step("frames 60");
		return game;
	}

	@Test
	public void universalFragmentsMakeUpTheExchange() throws Exception {
		GameDriver game = drawFragments();
		try {
			GameState2 state = GameState2.getInstance();
			assertEquals(8, state.petFragmentData.getPetValue(101));
			assertTrue(game.waitFor("VillagePetPage"), game.screen().contains("VillagePetPage"));
			// The starting pet, decomposed, gives 3 universal fragments (the title counts them).
			game.step("tap 500 60");
			game.step("frames 30");
			game.step("tap 180 157");
			game.step("frames 20");
			game.step("tap 445 63");
			game.step("frames 30");
			game.step("tap 60 60");
			game.step("frames 30");
			assertTrue(game.waitFor("\"1313820：3\""), game.screen().contains("\"1313820：3\""));
			game.step("tap 180 157");
			game.step("frames 60");
			game.step("tap 273 184");
			game.step("frames 10");
			assertTrue(game.waitFor("\"1493304\""), game.screen().contains("\"1493304\""));
			game.step("frames 30");
			assertEquals(1, game.server.accounts.get("player1").user.getInt("uniFrag"));
			assertEquals(1, state.playerData.uniFrag);
			assertEquals(0, state.petFragmentData.getPetValue(101));
			assertEquals(2, game.server.accounts.get("player1").pets.length());
			assertEquals(101, game.server.accounts.get("player1").pets.getJSONObject(1).getInt("pId"));
			assertEquals(2, state.petTable.petList.activePets.list.size());
		} finally {
			game.stop();
		}
	}
}
