/*
 * Seeds myFurnace in the new account so that the village data carries door 401 at floor 40102. It
 * then opens the furnace from the day's targets and checks that the door's floor screen and the
 * loaded floor state come from that seed.
 */
package brinetec.furnacescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FurnaceResumeTest {
	/** A door entered before is read with the village's data: the furnace opens at its floor. */
	@Test
	public void theFurnaceOpensWhereThePlayerLeftIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The current floor (40102) is past the highest one (40101), so the two asserts at the
			// end also show that neither value is overwritten by the other.
			game.server.starting = account -> account.user.put("myFurnace", new JSONObject()
				.put("doorId", 401).put("floorId", 40102).put("doorIdMax", 401).put("floorIdMax", 40101));
			game.startAfter("10016");
			game.frames(60);
			FurnaceTest.openFurnace(game);
			// The Fight button means the furnace opened straight onto the door's floors, not its
			// door list.
			String screen = game.waitFor("#52 Button at 330,270 size 110x40 \"Fight\" (tap)");
			assertTrue(screen, screen.contains("#52 Button at 330,270 size 110x40 \"Fight\" (tap)"));
			// The door's name from the name table.
			assertTrue(screen, screen.contains("\"401\"") && !screen.contains("Unkown"));
			assertEquals(40102, GameState2.getInstance().furnaceTable.floorId);
			assertEquals(40101, GameState2.getInstance().furnaceTable.maxFloorId);
		} finally {
			game.stop();
		}
	}
}
