package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A ring dearer than the player's FBMoney is refused with its notice, and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposeCostTest {
	@Test
	public void aRingTooDearIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = ProposeTest.openProposal(game, 20);
			// The second ring costs 50.
			game.step("tap 160 220");
			game.step("frames 30");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(0, other.send("user", "couple", "getInfo", new JSONObject()).getJSONArray("myBeProposes").length());
		} finally {
			game.stop();
		}
	}
}
