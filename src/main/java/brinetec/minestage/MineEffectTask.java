/*
 * Waits until the effect board's animation is ready, then places the board and sets its state to
 * effectId. After that it updates and draws the board each frame. It finishes, passing resultTask
 * to the listener, once the mine state's loaded flag is false and more than 15 started frames have
 * passed. Input stays deactivated until then.
 */
package brinetec.minestage;

import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.mine.MineAnimFrame;
import brinetec.mine2.MineScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;

public final class MineEffectTask extends Event {

   public boolean started;
   public int effectId;
   public MineScene effectSprite = (MineScene)MineEffectTask.nullElement;
   public Board effectView = null;
   public int posX;
   public MineAnimFrame resultTask;
   public int posY;
   public int frameCount;


   @Override
   public final void update() {
      if(!this.finished) {
         InputState.deactivate();
         if(this.started) {
            this.effectView.update();
            // frameCount is tested before it is incremented. Counting from 0, the earliest finish
            // is the 17th started update, and only while loaded is false.
            if(!this.effectSprite.gameState.mineState.loaded && this.frameCount > 15) {
               this.callbackData = this.resultTask;
               this.finished = true;
            }

            ++this.frameCount;
         } else if(this.effectView.animation.isReady()) {
            this.effectView.setPosition(this.posX, this.posY);
            this.started = true;
            this.effectView.setState(this.effectId);
         }
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.started) {
         this.effectView.render(canvas, 0, 0);
      }

   }
}
