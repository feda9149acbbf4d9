/*
 * Carries out guild screen actions after setup stores a target member id, the owning GuildScreen
 * and an action code. Actions 1, 3, 4 and 8 to 11 send a villagecp/guild request with a command
 * name and a response code. Each passes a new GuildResponseHandler bound to the same screen, which
 * then refreshes or closes that screen on the reply. Actions 1, 3 and 4 send no parameters, while
 * 8 to 11 send the member id as uId2. Action 5 only switches the visible tab list, and 2, 6, 7 and
 * any other code do nothing.
 */
package brinetec.screen4;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.base.Element;
import brinetec.guildapi.GuildApi;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class GuildActionHandler extends Listener {
   public int         action;
   /**
    * Read only by actions 8 to 11 as the uId2 parameter; GuildScreen passes 0 when it sets up its
    * quit, dismiss, usurp, tab and list handlers.
    */
   public int         memberId;
   /**
    * Holds the nullElement placeholder until setup assigns the screen whose requests and tabs this
    * handler drives.
    */
   public GuildScreen screen = (GuildScreen)GuildActionHandler.nullElement;

   public GuildActionHandler() {
      super();
   }

   public final void setup(int memberId, GuildScreen screen, int action) {
      this.screen = screen;
      this.action = action;
      this.memberId = memberId;
   }

   @Override
   public final void onEvent(Element element) {
      switch (this.action) {
         case 1: {
            GuildScreen owner = this.screen;
            // The response handler is tied to the screen before sending, so its reply can call
            // refreshInfo or closeScreen on it.
            GuildResponseHandler responseHandler =
               new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("quit");
            DataNode params = new DataNode();
            GameState gameState = GameState.getInstance();
            // Sends quit to the GameState server host with reply code 7013. GuildResponseHandler
            // closes the screen and opens dialog scene 4 on success, and on failure shows the
            // error dialog while leaving the screen open.
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7013, params, true, true, true, responseHandler);
            break;
         }
         case 2:
         case 6:
         case 7:
         default:
            break;
         case 3: {
            GuildScreen owner = this.screen;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("dismiss");
            DataNode params = new DataNode();
            GameState gameState = GameState.getInstance();
            // Dismiss replies under 7003: success closes the screen and opens dialog scene 4,
            // while failure closes the screen and shows the error dialog.
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7003, params, true, true, true, responseHandler);
            break;
         }
         case 4: {
            GuildScreen owner = this.screen;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("usurp");
            DataNode params = new DataNode();
            GameState gameState = GameState.getInstance();
            // Usurp replies under 7016, which shows a popup and refreshes on success and closes
            // with an error dialog on failure.
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7016, params, true, true, true, responseHandler);
            break;
         }
         case 5:
            // The tab bar uses this action as its selection handler, and updateTabs reads
            // tabs.selectedIndex to decide which list to show.
            this.screen.updateTabs();
            break;
         case 8: {
            GuildScreen owner = this.screen;
            int member = this.memberId;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("upMem");
            DataNode params = new DataNode();
            // The target member goes in as uId2. Reply 7011 shows a popup and refreshes on success
            // and closes the screen on failure, showing any server message in both cases.
            params.put(new TextString("uId2"), member);
            GameState gameState = GameState.getInstance();
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7011, params, true, true, true, responseHandler);
            break;
         }
         case 9: {
            GuildScreen owner = this.screen;
            int member = this.memberId;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("downMem");
            DataNode params = new DataNode();
            // Like action 8, but with command downMem and reply code 7012.
            params.put(new TextString("uId2"), member);
            GameState gameState = GameState.getInstance();
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7012, params, true, true, true, responseHandler);
            break;
         }
         case 10: {
            GuildScreen owner = this.screen;
            int member = this.memberId;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("transCDR");
            DataNode params = new DataNode();
            // Like action 8, but with command transCDR and reply code 7014.
            params.put(new TextString("uId2"), member);
            GameState gameState = GameState.getInstance();
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7014, params, true, true, true, responseHandler);
            break;
         }
         case 11: {
            GuildScreen owner = this.screen;
            int member = this.memberId;
            GuildResponseHandler responseHandler = new GuildResponseHandler();
            responseHandler.screen = owner;
            GuildApi overlay = owner.game.mapNodes.guildApi;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString section = new TextString("guild");
            TextString command = new TextString("rmMem");
            DataNode params = new DataNode();
            // Like action 8, but with command rmMem and reply code 7015.
            params.put(new TextString("uId2"), member);
            GameState gameState = GameState.getInstance();
            state.mapNodes.request(gameState.serverHost,
               module, section, command, 7015, params, true, true, true, responseHandler);
            break;
         }
      }
   }
}
