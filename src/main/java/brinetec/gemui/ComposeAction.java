/*
 * Runs when the compose confirmation dialog fires it: with step 1 it sends a compose request for
 * the owner window's selected formula to the server, under request code 9602, and passes the reply
 * to a ComposeResultListener bound to the same window. Any other step does nothing.
 */
package brinetec.gemui;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class ComposeAction extends Listener {
   public int step;

   public GemComposeWindow owner;

   @Override
   public final void onAction(Element data)
   {
     switch(this.step) {
         case 1: {
            GemComposeWindow gemComposeWindow = owner;
            ComposeResultListener resultListener = new ComposeResultListener();
            resultListener.owner = gemComposeWindow;
            int forgeLevel = gemComposeWindow.selectedGem.gemId;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString action = new TextString("gemCompose");
            TextString method = new TextString("compose");
            DataNode params = new DataNode();
            params.put(new TextString("GemId"), forgeLevel);
            GameState gameState = GameState.getInstance();
            // The code 9602 is the one ComposeResultListener.onResponse checks for. The id sent
            // under "GemId" is the selected formula's gemId.
            state.mapNodes.sendRequest(gameState.serverHost, module, action, method, 9602, params, true, true, true, resultListener);
            break;
         }
         default:
            break;
      }

   }

   public ComposeAction(){
      // owner starts as the shared nullElement cast to the window type, so the caller must set
      // owner and step before the dialog can fire this listener.
      this.owner = (GemComposeWindow)ComposeAction.nullElement;
   }
}
