/*
 * Handles the reply to the build request that VillageScreen.sendBuildOrder sends. For reply code
 * 7018, a zero status refreshes the village status and shows a popup, and any other status runs
 * the screen's transition and shows an error dialog. Other codes are ignored.
 */
package brinetec.screen4;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.guild.ItemNames;
import brinetec.util.TextString;

public final class ConfirmCallback extends Action {
   public VillageScreen screen;
   /**
    * Set by sendBuildOrder from MathUtil.differs(count, 0); it picks which suffix the success
    * popup gets.
    */
   public boolean joinRequested;

   public ConfirmCallback() {
      this.screen = (VillageScreen)ConfirmCallback.nullElement;
   }

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      switch (response.code) {
         case 7018:
            if (response.status == 0) {
               this.screen.refreshStatus();
               new TextString();
               CardPopup popup = new CardPopup();
               TextString message = ItemNames.itemName(1112506);
               // The popup text is the item-name string with 3 appended when joinRequested is set,
               // and with 1 otherwise.
               popup.showVariant(this.joinRequested ? message.appendInt(3) : message.appendInt(1), 6, 1, null);
            } else {
               this.screen.openHelpDialog();
               DialogWindow dialog = new DialogWindow();
               TextString title = this.screen.game.texts.errorTitle;
               // The body of the error dialog is the reply's path field.
               dialog.show(title, response.path, 3, null);
            }
         default:
      }
   }
}
