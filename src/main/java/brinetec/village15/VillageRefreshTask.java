/*
 * A listener run when the player confirms the NPC refresh dialog opened by VillagePanel; only mode
 * 3 does anything. It recomputes the capped refresh cost, compares it with the first entry of
 * playerData.items as money, and either shows a shortage popup or sends request 7101 with empty
 * params.
 */
package brinetec.village15;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.requests.ServerRequests;
import brinetec.magicspace.net.MagicSpaceMessages;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class VillageRefreshTask extends Listener {
   public int mode;
   /**
    * Starts as nullElement, so it must be set before onEvent sends a request.
    */
   public VillagePanel owner = (VillagePanel)VillageRefreshTask.nullElement;

   @Override
   public final void onEvent(Element source) {
      GameState2 gameState2 = GameState2.getInstance();
      switch(this.mode) {
         case 3:
            // With pending events, only refreshManor is called and nothing is charged.
            if (gameState2.hasPendingEvents()) {
               ServerRequests requests = gameState2.mapNodes.serverRequests;
               ServerRequests.refreshManor();
            } else {
               int magove = gameState2.magicSpaceState.fbPrice + gameState2.magicSpaceState.fbPriceSpan * gameState2.magicSpaceState.refreshNpcTimes;
               // Same capped cost as the dialog text; e.g. 10 + 5 × 3 = 25 becomes 20 when
               // fbPriceMax is 20.
               int maxmag = magove > gameState2.magicSpaceState.fbPriceMax ? gameState2.magicSpaceState.fbPriceMax : magove;
               int money = gameState2.playerData.items.get(0);
               if (money < maxmag) {
                  TextString moneyhint = TextTable.getTextByIndex(922050);
                  CardPopup popup = new CardPopup();
                  popup.showVariant(moneyhint, 6, 1, null);
               } else {
                  // Unlike request 7102 in VillagePanel, this request passes a handler that
                  // carries the owning panel.
                  ResponseHandler handler = new ResponseHandler();
                  handler.panel = this.owner;
                  MagicSpaceMessages messages = gameState2.mapNodes.magicSpaceMessages;
                  GameState2 requestState = GameState2.getInstance();
                  TextString namespace = new TextString("villagecp");
                  TextString magicspace2 = new TextString("magicspace2");
                  TextString refreshNPC = new TextString("refreshNPC");
                  DataNode params = new DataNode();
                  GameState gameState = GameState.getInstance();
                  int requestCode = 7101;
                  requestState.mapNodes.sendRequest(gameState.serverHost, namespace, magicspace2, refreshNPC, requestCode, params, true, true, true, handler);
               }
            }
            break;
         default:
      }
   }
}
