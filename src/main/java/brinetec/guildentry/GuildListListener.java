/*
 * Reply handler for the guild request that GuildEntry.openGuild sends when it has no id. On code
 * 7007 it reads the refreshed guild id. Zero means no guild, so a guild list screen is built
 * unless one named GuildListForm is already open. Any other id goes back to openGuild to open that
 * guild's world.
 */
package brinetec.guildentry;

import brinetec.config.GameState2;
import brinetec.guildlist.GuildListScreen;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class GuildListListener extends Action {

    @Override
    public final void onStep(int id) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 7007:
                GameState2 gameState = GameState2.getInstance();
                if (gameState.guilds.myGuild.guildId == 0) {
                    TextString formName = new TextString("GuildListForm");
                    GuildListScreen guildListScreen = (GuildListScreen) gameState.farmLayer.findChild(formName, true);
                    if (guildListScreen == null) {
                        guildListScreen = new GuildListScreen();
                        guildListScreen.buildItems();
                    }
                } else {
                    int guildId = gameState.guilds.myGuild.guildId;
                    GuildEntry.openGuild(guildId);
                }
                return;
            default:
                return;
        }
    }

}
