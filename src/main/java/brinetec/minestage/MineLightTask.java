/*
 * Shows a light board at a point, waits for it to finish, then hands a follow-up element to the
 * listener. init must run before the first update. It stores the listener and the next element,
 * finds the MineScene in the dialog layer, and fetches the board by name from the tile layer.
 * update places the board once its animation is ready, applies effectId as the state, and keeps
 * input deactivated until the task finishes.
 */
package brinetec.minestage;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.graphics.Board;
import brinetec.mine2.MineScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.TextString;

public final class MineLightTask extends Event {

   public boolean started;
   public Board lightView = null;
   public Element nextTask = null;
   public MineScene lightSprite = (MineScene)MineLightTask.nullElement;
   public int posX;
   public int posY;
   public int effectId;


   @Override
   public final void update() {
      if(!this.finished) {
         InputState.deactivate();
         if(this.started) {
            // The task waits for the light board to finish, then hands nextTask to the listener.
            if(this.lightView.isFinished()) {
               this.callbackData = this.nextTask;
               this.finished = true;
            }
         } else if(this.lightView.animation.isReady()) {
            this.lightView.setPosition(this.posX, this.posY);
            this.started = true;
            this.lightView.setState(this.effectId);
         }
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.started) {
         this.lightView.render(canvas, 0, 0);
      }

   }

   /**
    * Also sets the listener that receives nextTask as callback data when the light board reports
    * it is finished.
    */
   public final void init(Listener listener, int posX, int posY, Element nextTask) {
      this.listener = listener;
      this.effectId = 7;
      this.nextTask = nextTask;
      GameState2 state = GameState2.getInstance();
      // Looks up the scene by the config slot key in the dialog layer and casts the result to
      // MineScene.
      this.lightSprite = (MineScene)Scene.find(state.dialogLayer, state.cfgSlotK, false);
      TextString boardName = new TextString("mineSyle_light");
      // The value left in effectId here, 0, is the state that update passes to setState when the
      // board starts.
      this.effectId = 0;
      this.lightView = state.tileLayer.getDesc(boardName, null);
      this.posX = posX;
      this.posY = posY;
   }
}
