package brinetec.furnacescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The furnace from the day's targets (its row, entry 24, while FlagAction W has unlocked it): the
 * doors of the Furnace seed, a locked door refused, the open door entered on the stand-in, which
 * opens the floors (scene 49); its first floor fought for the floor's reward, and the next floor
 * becomes the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FurnaceTest {
	@Test
	public void aDoorIsEnteredAndItsFirstFloorFought() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10016");
			GameState2 state = GameState2.getInstance();
			openFurnace(game);
			String screen = game.waitFor("#19 Label at 10,50 size 280x40 \"402 1 1087398\"");
			assertTrue(screen, screen.contains("#19 Label at 10,50 size 280x40 \"402 1 1087398\""));
			// Door 402 lies past the highest open door: the door before must be cleared first.
			game.step("tap 100 70");
			game.frames(30);
			assertTrue(game.waitFor("\"1087397\""), game.screen().contains("\"1087397\""));
			game.frames(150);
			game.step("tap 100 120");
			game.frames(60);
			assertTrue(game.waitFor("\"1087399\""), game.screen().contains("\"1087399\""));
			game.step("tap 440 60");
			game.frames(120);
			screen = game.screen();
			assertTrue(screen, screen.contains("#52 Button at 330,270 size 110x40 \"Fight\" (tap)"));
			assertEquals(screen, 2, screen.split("FurnaceDoorScreen at").length - 1);
			assertEquals(40101, state.furnaceTable.floorId);

			game.step("tap 385 290");
			game.frames(120);
			assertTrue(game.waitFor("922044 +30"), game.screen().contains("922044 +30"));
			assertEquals(1080, game.server.accounts.get("player1").user.getInt("money"));
			assertEquals(40102, state.furnaceTable.floorId);
			assertEquals(40101, state.furnaceTable.maxFloorId);
		} finally {
			game.stop();
		}
	}

	/** Opens the furnace from the day's targets, for a player who has done the furnace's guide (10016). */
	static void openFurnace(GameDriver game) {
		game.step("tap 30 130");
		game.step("tap 165 70");
		game.frames(20);
		game.step("tap 475 250");
		game.frames(150);
		game.tapHint(5);
		game.frames(60);
		brinetec.activity.DailyTargetTest.tapRow(game, "furnace");
		game.frames(60);
	}
}
