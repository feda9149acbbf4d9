/*
 * Turns guild dinner screen events into actions: the screen binds one instance per purpose, and
 * onEvent switches on the stored actionType to open a picked guest or to send the create-dinner
 * request.
 */
package brinetec.village34;

import brinetec.util.TextString;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.guildapi.GuildApi;
import brinetec.view.Listener;
import brinetec.village34.VillageScreen;

/**
 * Listener used by GuildDinnerScreen.
 * actionType 1: a guest in the list was picked, show that member.
 * actionType 2: creating a dinner was confirmed, send the request.
 */
public final class GuildDinnerActionHandler extends Listener
{
    public int actionType;
    public GuildDinnerScreen screen = (GuildDinnerScreen) GuildDinnerActionHandler.nullElement;

    /**
     * Must run before the listener fires, since onEvent reads both fields and does nothing for an
     * actionType other than 1 or 2.
     */
    public final void bind(GuildDinnerScreen screen, int actionType)
    {
        this.screen = screen;
        this.actionType = actionType;
    }

    @Override
    public final void onEvent(Element element)
    {
        switch (actionType)
        {
            case 1:
                {
                    // The element is a guest entry from guildDinnerInfo.entries, a TextString
                    // member id, which is passed on with the player's server id.
                    TextString value = (TextString) element;
                    GuildDinnerScreen screen = this.screen;
                    int memberId = value.toInt();
                    brinetec.profile.MainScene.broadcastCityLevel(screen.game.playerData.serverId, memberId);
                    break;
                }
            case 2:
                {
                    GuildDinnerScreen screen = this.screen;
                    GuildDinnerResponseHandler handler = new GuildDinnerResponseHandler();
                    GuildApi guildApi = screen.game.mapNodes.guildApi;
                    GameState2 state = GameState2.getInstance();
                    // Cleared so the 7024 reply in GuildDinnerResponseHandler shows a reward only
                    // if one is stored after this point.
                    state.guilds.dinnerReward = null;
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("guild");
                    TextString action = new TextString("actDinnerCreate");
                    DataNode params = new DataNode();
                    GameState session = GameState.getInstance();
                    // Code 7024 selects the created-a-dinner branch of GuildDinnerResponseHandler;
                    // params stays empty for this action.
                    state.mapNodes.request(session.serverHost, module, controller, action, 7024, params, true, true, true, handler);
                    break;
                }
            default:
                break;
        }
    }
}
