/*
 * Applies server replies for guild screen requests to the screen, keyed by response code, with
 * status 0 counted as success. On success, 7003 and 7013 close the screen and open dialog-layer
 * scene 4, 7005 and 7017 refresh the info, and 7011, 7012, 7014, 7015 and 7016 show a popup and
 * refresh. Most failures close the screen and show the server message under the error title; the
 * exceptions are noted at their branches. Codes 7004, 7008, 7009 and unknown codes are ignored, as
 * is the onStep callback.
 */
package brinetec.screen4;

import brinetec.guild.ItemNames;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.CardPopup;

public final class GuildResponseHandler extends Action {
   /**
    * Starts as the nullElement placeholder; the sender assigns it right after construction, and
    * every branch reaches the game texts and close or refresh methods through it.
    */
   public GuildScreen screen;

   public GuildResponseHandler() {
      super();
      this.screen = (GuildScreen)GuildResponseHandler.nullElement;
   }

   @Override
   public final void onStep(int status) {
   }

   @Override
   public final void onResponse(Response response) {
      switch (response.code) {
         case 7003:
            if (response.status == 0) {
               // On success the screen closes first, then dialog-layer scene 4 opens with its last
               // flag set to true.
               this.screen.closeScreen();
               this.screen.game.dialogLayer.createScene(4, 1, true);
            } else {
               this.screen.closeScreen();
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
         case 7004:
         case 7008:
         case 7009:
         default:
            break;
         case 7005:
            if (response.status == 0) {
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
         case 7006:
            // 7006 does nothing on success; only a failure closes the screen and shows the
            // message.
            if (response.status != 0) {
               this.screen.closeScreen();
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
         case 7011:
            if (response.status == 0) {
               new CardPopup().showVariant(
                  ItemNames.itemName(1112475), 6,
                  1, null);
               this.screen.refreshInfo();
            } else {
               // A failure here closes the screen without an error dialog; the message check below
               // is what shows the server's text.
               this.screen.closeScreen();
            }

            // Runs after both outcomes, so a non-empty server message appears as a second popup
            // even after the success popup.
            if (response.message.length() > 0) {
               new CardPopup().showVariant(
                  response.message, 6, 1, null);
            }
            break;
         case 7012:
            if (response.status == 0) {
               new CardPopup().showVariant(
                  ItemNames.itemName(1112475), 6,
                  1, null);
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
            }

            if (response.message.length() > 0) {
               new CardPopup().showVariant(
                  response.message, 6, 1, null);
            }
            break;
         case 7013:
            if (response.status == 0) {
               this.screen.closeScreen();
               this.screen.game.dialogLayer.createScene(4, 1, true);
            } else {
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
         case 7014:
            if (response.status == 0) {
               new CardPopup().showVariant(
                  ItemNames.itemName(1112475), 6,
                  1, null);
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
            }

            if (response.message.length() > 0) {
               new CardPopup().showVariant(
                  response.message, 6, 1, null);
            }
            break;
         case 7015:
            if (response.status == 0) {
               new CardPopup().showVariant(
                  ItemNames.itemName(1112475), 6,
                  1, null);
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
            }

            if (response.message.length() > 0) {
               new CardPopup().showVariant(
                  response.message, 6, 1, null);
            }
            break;
         case 7016:
            if (response.status == 0) {
               // Usurp success uses its own popup text, then refreshes the info.
               new CardPopup().showVariant(
                  ItemNames.itemName(1112509), 6,
                  1, null);
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
         case 7017:
            if (response.status == 0) {
               this.screen.refreshInfo();
            } else {
               this.screen.closeScreen();
               new DialogWindow().show(this.screen.game.texts.strings
                  .errorTitle, response.message, 3, null);
            }
            break;
      }
   }
}
