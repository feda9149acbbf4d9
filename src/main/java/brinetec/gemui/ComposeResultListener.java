/*
 * Handles the reply to the compose request. When code 9602 comes back with a non-negative status,
 * it builds a list of result lines from text templates: the resulting gem always, and an
 * experience gain only when it is positive. It hands the list to a VipRewardClaimer and then makes
 * the owner window recompute its panels. A negative status shows the response's path text in a
 * dialog instead.
 */
package brinetec.gemui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.gem.GemTemplateLookup;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ComposeResultListener extends Action {

   public GemComposeWindow owner;

   @Override
   public final void onResponse(Response response)
   {
      switch(response.code) {
      case 9602:
         if(response.status >= 0) {
            GameState2 state = GameState2.getInstance();
            VipRewardClaimer rewardClaimer = new VipRewardClaimer();
            ObjectList variantList = new ObjectList();
            variantList.add(GemTemplateLookup.getTemplate(1101422).replaceAll(state.placeholder0, state.gemState.resultGem));
            // The second line is added only for a positive expDelta, so a zero or negative delta
            // gives a one-line list.
            if(state.gemState.expDelta > 0) {
               TextString extraText = TextString.ofInt(state.gemState.expDelta);
               variantList.add(GemTemplateLookup.getTemplate(1101424).replaceAll(state.placeholder0, extraText));
            }

            rewardClaimer.start(variantList);
            // refreshInfo counts the materials in the inventory again and resets the compose
            // button, so the window matches the inventory state held after the reply.
            this.owner.refreshInfo();
         } else {
            (new DialogWindow()).show(new TextString(""), response.path, 3, null);
         }
      default:
      }
   }

   @Override
   public final void onStep(int step)
   {
   }

   public ComposeResultListener(){
     this.owner = (GemComposeWindow)ComposeResultListener.nullElement;
  }
}
