/*
 * Moves a board in a straight line from (fromX, fromY) to (toX, toY) over duration frames, and
 * finishes at the end. When loop is set, it also spins the board on each step. The task starts
 * only once the board's animation is ready, and at that point it sets the origin to (startX,
 * startY) and the position to the from point. Input is deactivated on each update until the task
 * finishes.
 */
package brinetec.minestage;

import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.mine2.MineScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class MineShakeTask extends Event {

   public int startX;
   public int startY;
   public int fromX;
   public int fromY;
   public MineScene shakeSprite = (MineScene)MineShakeTask.nullElement;
   public Board shakeView = null;
   public int toX;
   public int toY;
   public int duration;
   public boolean started;
   public int frame;
   public boolean loop;


   @Override
   public final void update() {
      if(!this.finished) {
         InputState.deactivate();
         if(this.started) {
            // interpolate uses frame, running from 0 to duration, to move each coordinate from the
            // from value to the to value. When frame equals duration, the board lands on the
            // target.
            int x = MathUtil.interpolate(this.frame, 0, this.fromX, this.duration, this.toX);
            int y = MathUtil.interpolate(this.frame, 0, this.fromY, this.duration, this.toY);
            this.shakeView.setPosition(x, y);
            if(this.loop) {
               // Spin and keep the angle within one full turn
               this.shakeView.angle += 100000;
               if(this.shakeView.angle >= 3600000) {
                  this.shakeView.angle -= 3600000;
               } else if(this.shakeView.angle < 0) {
                  this.shakeView.angle += 3600000;
               }
            }

            // Checked before the increment, so frames 0 through duration are all placed. A
            // duration of 10 gives 11 moves. A negative duration is never equalled, so the task
            // would not finish.
            if(this.frame == this.duration) {
               this.finished = true;
            }

            ++this.frame;
         } else if(this.shakeView.animation.isReady()) {
            this.started = true;
            this.shakeView.setOrigin(this.startX, this.startY);
            this.shakeView.setPosition(this.fromX, this.fromY);
         }
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.started) {
         this.shakeView.render(canvas, 0, 0);
      }

   }
}
