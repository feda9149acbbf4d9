/*
 * Handles the answers to the two login requests LoginScene sends, whose flags 14 and 15 match the
 * codes handled here. A result either sets the scene's nextStep directly or shows a dialog whose
 * LoginStepCallback chooses the next step when it closes. onStep shows a dialog for requests 14
 * and 15 using looked-up text.
 */
package brinetec.login7;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class LoginNetCallback extends Action {
   public LoginScene scene;
   public GameState2 game;

   public LoginNetCallback() {
      // The fields start as nullElement, and game is then replaced by the shared instance. scene
      // must be assigned by the caller before any answer arrives, because every branch uses it.
      this.scene = (LoginScene)LoginNetCallback.nullElement;
      this.game = (GameState2)LoginNetCallback.nullElement;
      this.game = GameState2.getInstance();
   }

   @Override
   public final void onResponse(Response response) {
      switch(response.code) {
      case 12:
      case 14:
         // Status above 0 leads, through the dialog, to step 4 (the invite page). Status 0 moves
         // straight on. A negative status leads, through the dialog, to step 0.
         if (response.status > 0) {
            LoginStepCallback hubCallback = new LoginStepCallback();
            hubCallback.init(this.scene, 4);
            TextString title = TextLookup.lookup(1161593);
            TextString message = response.path;
            (new DialogWindow()).show(title, message, 0, hubCallback);
         } else if (response.status == 0) {
            // Step 2 is chosen when accounts exist or dataText is null. For example, with no
            // accounts and dataText set, step 3 runs; its callback (step 2) clears dataText and
            // then requests step 2.
            if (GameState.getInstance().accountManager.items.size() != 0 || this.game.dataText == null) {
               this.scene.nextStep = 2;
            } else {
               this.scene.nextStep = 3;
            }
         } else {
            LoginStepCallback errorCallback = new LoginStepCallback();
            errorCallback.init(this.scene, 0);
            TextString title = TextLookup.lookup(1161593);
            TextString message = response.path;
            (new DialogWindow()).show(title, message, 0, errorCallback);
         }
         break;
      case 15:
         // Any non-negative status moves on to step 6, which downloads the word lists.
         if (response.status >= 0) {
            this.scene.nextStep = 6;
         } else {
            LoginStepCallback errorCallback = new LoginStepCallback();
            errorCallback.init(this.scene, 0);
            TextString title = TextLookup.lookup(1161595);
            TextString message = response.path;
            (new DialogWindow()).show(title, message, 0, errorCallback);
         }
      }

   }

   @Override
   public final void onStep(int requestId) {
      // Both request ids lead to dialogs whose callbacks (steps 0 and 1) open dialog scene 13 when
      // closed.
      switch(requestId) {
      case 14:
         LoginStepCallback syncCallback = new LoginStepCallback();
         syncCallback.init(this.scene, 0);
         TextString syncTitle = TextLookup.lookup(1161593);
         TextString syncMessage = TextLookup.lookup(1161575);
         (new DialogWindow()).show(syncTitle, syncMessage, 0, syncCallback);
         break;
      case 15:
         LoginStepCallback baseInfoCallback = new LoginStepCallback();
         baseInfoCallback.init(this.scene, 1);
         TextString baseInfoTitle = TextLookup.lookup(1161595);
         TextString baseInfoMessage = TextLookup.lookup(1161572);
         (new DialogWindow()).show(baseInfoTitle, baseInfoMessage, 0, baseInfoCallback);
      }

   }
}
