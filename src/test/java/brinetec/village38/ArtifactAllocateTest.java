/*
 * Forges an artifact, opens the artifacts grid and drags the artifact onto the pet, then checks
 * the allocation on the server account and in the client's artifact data.
 */
package brinetec.village38;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.forge2.ArtifactForgeTest;
import zenlavia.game.GameDriver;

/** A forged artifact dragged from the artifacts grid onto the pet's first slot is allocated to that pet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactAllocateTest {
	@Test
	public void allocatesTheArtifactToThePet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactForgeTest.open(game);
			JSONObject user = game.server.accounts.get("player1").user;
			game.step("tap 395 285");
			// Waits up to 600 frames for the forged artifact to reach the client list before the
			// grid is opened.
			for (int f = 0; f < 600 && GameState2.getInstance().artifactsData.artifacts.list.size() == 0; f += 10) {
				game.frames(10);
			}
			game.step("frames 30");
			game.step("tap 280 285");
			game.frames(60);
			game.step("drag 20 140 420 150");
			// The server's first artifact record; its mypId stays 0 until the allocation request
			// is handled, so the loop below polls it.
			JSONObject artifact = user.getJSONArray("myArtifacts").getJSONObject(0);
			for (int f = 0; f < 600 && artifact.getInt("mypId") == 0; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			String screen = game.screen();
			assertEquals(1, artifact.getInt("mypId"));
			assertEquals(1, GameState2.getInstance().artifactsData.findArtifactById(1).ownerPetId);
			// Zero Button2 cells, where ArtifactsTest counts one for the forged artifact: once on
			// the pet it no longer fills a grid cell.
			assertEquals(screen, 0, screen.split("#14 Button2").length - 1);
			assertTrue(screen, screen.contains("#27 Label at 379,215 size 105x38 \"121\""));
		} finally {
			game.stop();
		}
	}
}
