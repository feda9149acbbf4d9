package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.guild.GuildManager;
import zenlavia.game.GameDriver;

/** The guild pets (scene 32) from the guild world's pet house: the player's pet goes into a guild slot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildPetsTest {
	@Test
	public void aPetTakesAGuildSlot() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// A new guild; its pet house, the open choice; the player's pet, placed.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30", "tap 381 152", "frames 10", "tap 441 152", "frames 30", "tap 45 160",
					"frames 10", "tap 165 24", "frames 20"}) {
				game.step(step);
			}
			String pets = game.screen();
			assertTrue(pets, pets.contains("Subscreen_GuildPet") && pets.contains("\"0:=:0\""));
			int uid = game.server.accounts.get("player1").uid;
			JSONObject slots = OtherPlayer.post(game.server, "villagecp", "guild",
					new JSONObject().put("op", "actPetGetInfo").put("uid", uid)).getJSONObject("myGuildPet");
			assertEquals(1, slots.getJSONArray("pets").getInt(0));
			// The pet record keeps the guild's id and the member's own id apart.
			GuildManager guilds = GameState2.getInstance().guilds;
			assertEquals(guilds.myGuild.guildId, guilds.myGuildPet.guildId);
			assertEquals(uid, guilds.myGuildPet.userId);
		} finally {
			game.stop();
		}
	}
}
