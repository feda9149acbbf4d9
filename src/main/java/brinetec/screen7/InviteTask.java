/*
 * Selection handler for the VillageScreen list. Only step 0 does any work. When the chosen entry
 * equals invitationsTitle and luckyState is not yet loaded, it sends a request and leaves
 * InviteResultListener to open the menu when the reply arrives. For every other case it calls
 * selectMenu at once.
 */
package brinetec.screen7;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.dispatch.PacketDispatcher;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class InviteTask extends Listener {
   public int step;
   public VillageScreen screen;
   
   public InviteTask() {
      this.screen = (VillageScreen)nullElement;
   }

   @Override
   public final void handle(Element element) {
      int currentStep = this.step;
      switch(currentStep) {
      case 0:
		TextString selected = (TextString) this.screen.menuWindow.dataSource.get(this.screen.menuWindow.selectedIndex);
         if(selected.equalsText(this.screen.game.tileLayer.strings.invitationsTitle)) {
            if(!this.screen.game.luckyState.loaded) {
               // canOpenMenu also removes any other attached panel; false means inventoryMenu is
               // already the current one, so no request is sent.
               if(this.screen.canOpenMenu(this.screen.inventoryMenu)) {
                  InviteResultListener resultListener = new InviteResultListener();
                  resultListener.screen = this.screen;
                  PacketDispatcher dispatcher = this.screen.game.mapNodes.packetDispatcher;
                  GameState2 gameState2 = GameState2.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString controller = new TextString("invi");
                  TextString action = new TextString("getMyInvi");
                  DataNode node = new DataNode();
                  GameState gameState = GameState.getInstance();
                  // 10700 is the code InviteResultListener matches in onResponse, so the listener
                  // acts only on this reply.
                  gameState2.mapNodes.sendRequest(gameState.serverHost, module, controller, action, 10700, node, false, true, true, resultListener);
               }
               // The menu opens later, from the reply, so selectMenu is not called on this path.
               break;
            }
            this.screen.selectMenu();
            break;
         }
         this.screen.selectMenu();
      default:
      }
   }
}
