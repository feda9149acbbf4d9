/*
 * A per-frame Event that deactivates input while it runs. It waits until the board's animation is
 * ready, then places the board hidden, with power at 1000. After that it raises the alpha by 25
 * and the power by 1000 each frame, until power reaches 10000 and the board is passed to the
 * listener as callback data. Nothing is drawn before the start step.
 */
package brinetec.minestage;

import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;

public final class MineCoinTask extends Event {

   public boolean started;
   public Board mineState = null;
   public int posX;
   public int posY;


   @Override
   public final void update() {
      if(!this.finished) {
         InputState.deactivate();
         if(this.started) {
            // The current alpha is unpacked with scale, raised by 25, and packed back into the
            // board's alpha value.
            int newAlpha = Canvas2.scale(this.mineState.alpha) + 25;
            this.mineState.alpha = Canvas2.scale(this.mineState.alpha, newAlpha);
            this.mineState.power += 1000;
            this.mineState.powerTarget = this.mineState.power;
            // Power starts at 1000 and needs exact steps of 1000 to hit 10000, which takes nine
            // frames; the board is then handed to the listener.
            if(this.mineState.power == 10000) {
               this.callbackData = this.mineState;
               this.finished = true;
            }
         } else if(this.mineState.animation.isReady()) {
            // Power and alpha are reset here so the fade and growth always begin from the same
            // hidden, 1000-power state, whatever the board held before.
            this.mineState.power = 1000;
            this.mineState.powerTarget = this.mineState.power;
            int hiddenColor = Canvas2.scale(this.mineState.alpha, 0);
            this.mineState.alpha = hiddenColor;
            this.mineState.setPosition(this.posX, this.posY);
            this.started = true;
            this.mineState.setState(0);
         }
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.started) {
         this.mineState.render(canvas, 0, 0);
      }

   }
}
