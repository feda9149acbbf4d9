/*
 * With a positive id, any OtherGuildForm and GuildListForm found in the farm layer are switched
 * first, then scene 38 is created and given a GuildWorldTarget holding the id. Otherwise the
 * server's reply is handled by GuildListListener, which calls back here when the player has a
 * guild.
 */
package brinetec.guildentry;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.guildinfo.OtherGuildForm;
import brinetec.guildlist.GuildListScreen;
import brinetec.guildapi.GuildApi;
import brinetec.guildworld.GuildWorldSubscreen;
import brinetec.guildworld.GuildWorldTarget;
import brinetec.util.TextString;

public final class GuildEntry extends Element {

    // Opens the guild world for the given guild, or asks the server for the player's guild first.
    public static void openGuild(int guildId) {
        if (guildId > 0) {
            GameState2 gameState = GameState2.getInstance();
            TextString formName = new TextString("OtherGuildForm");
            OtherGuildForm otherGuildForm = (OtherGuildForm) gameState.farmLayer.findChild(formName, true);
            if (otherGuildForm != null) {
                otherGuildForm.showSubForm();
            }
            TextString formNameA = new TextString("GuildListForm");
            GuildListScreen guildListScreen = (GuildListScreen) gameState.farmLayer.findChild(formNameA, true);
            if (guildListScreen != null) {
                guildListScreen.openGuildPanel();
            }
            GuildWorldTarget guildWorldTarget = new GuildWorldTarget();
            guildWorldTarget.worldId = guildId;
            ((GuildWorldSubscreen) gameState.dialogLayer.createScene(38, 1, false)).setTexture(guildWorldTarget);
        } else {
            GuildListListener guildListListener = new GuildListListener();
            GuildApi.requestGuild(guildListListener, true);
        }
    }

}
