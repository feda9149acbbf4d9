package brinetec.village;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The village's mana comes by itself from the time the server keeps (manaLastGetDate): one amount
 * every full interval since, sent back with the new time (manaFree).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManaRegenTest {
	@Test
	public void manaComesFromTheKeptTime() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player with 5 mana, who last got mana 650 seconds before the sign-in
			int since = (int) (System.currentTimeMillis() / 1000L) - 650;
			game.server.starting = account -> account.user.put("mana", 5).put("manaLastGetDate", since);
			game.play("src/test/resources/play/start.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			game.frames(200);
			// two full intervals of 300 seconds: two mana, the time moved on by 600
			assertEquals(7, user.getInt("mana"));
			assertEquals(since + 600, user.getInt("manaLastGetDate"));
		} finally {
			game.stop();
		}
	}
}
