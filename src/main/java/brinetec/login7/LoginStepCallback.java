/*
 * Defers one login action until a dialog or scene reports input. init stores the scene and a step
 * number, and onInput later runs that step. Steps 0 and 1 open dialog scene 13, and step 2 clears
 * dataText and queues the scene's base-info step. Step 3 may reset shared pet and location state
 * before opening dialog scene 3. Step 4 builds and fades in the invite page, and step 5 resends
 * the sync login.
 */
package brinetec.login7;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.invite3.HubScene;
import brinetec.location2.LocationHelper;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;

public final class LoginStepCallback extends Listener {
   public LoginScene scene;
   public int step;
   public GameState2 game;

   /**
    * Both fields stay nullElement until init runs, so onInput needs init to have been called
    * first.
    */
   public LoginStepCallback() {
      this.scene = (LoginScene)LoginStepCallback.nullElement;
      this.game = (GameState2)LoginStepCallback.nullElement;
   }

   public final void init(LoginScene scene, int step) {
      this.scene = scene;
      this.step = step;
      this.game = GameState2.getInstance();
   }

   @Override
   public final void onInput(Element element) {
      switch(this.step) {
      case 0:
      case 1:
         this.game.dialogLayer.createScene(13, 0, true);
         break;
      case 2:
         // With dataText cleared, a later sync answer with status 0 always chooses step 2 over
         // step 3.
         this.game.dataText = null;
         this.scene.nextStep = 2;
         break;
      case 3:
         GameState2 state = this.game;
         // Only counts 0 and 2 are set to 1, together with a pendingAction reset and a location
         // check. Every count still reaches the dialog below.
         switch(state.pendingPetCount) {
         case 0:
         case 2:
            state.pendingPetCount = 1;
            state.pendingAction = -1;
            if (state.sceneRecord == null) {
               state.sceneRecord = new LocationHelper();
            }

            state.sceneRecord.checkLocation();
         }

         this.game.dialogLayer.createScene(3, 1, true);
         break;
      case 4:
         // Both exits of the invite page share this step-5 callback, so either way the sync login
         // is sent again, with or without a code.
         LoginStepCallback retry = new LoginStepCallback();
         retry.init(this.scene, 5);
         // The sign-in's last input (its password, read as taskId) is no code: the page takes only its own input's answer.
         this.game.pendingAction = -1;
         HubScene hub = new HubScene();
         hub.retryHandler = retry;
         hub.nextHandler = retry;
         hub.animator.addSlot(166, -1);
         hub.layer = hub.animator.createLayout(166);
         hub.layer.page = 1;
         hub.layer.setBounds(0, 0, hub.width, hub.height);
         hub.sprite = (Label)hub.layer.getChild(41);
         hub.overlay = (Label)hub.layer.getChild(27);
         ((CardSprite)hub.layer.getChild(1)).text = hub.gameState.luckyState.desc;
         Transition transition = new Transition();
         // Fades in from 0 to 255 over the full view bounds, the reverse of HubScene's fade-out.
         Transition.setup(transition, hub, false, 6, 0, 255);
         View2.startTransition(hub, transition, 0, 0, hub.width, hub.height);
         break;
      case 5:
         this.scene.sendSyncLogin();
      }

   }
}
