/*
 * An event that drifts a board image and pulses its alpha. Each draw adds velX and velY to the
 * position, then adds fadeStep to the alpha. Once alpha passes 255 it switches fadeStep to -20 to
 * fade out, and it sets finished once alpha drops below 0. Update does nothing; all motion happens
 * in draw.
 */
package brinetec.village15;

import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.util.Canvas2;

public final class BouncingSprite extends Event {
   public Board image;
   public int posX;
   public int posY;
   public int velX;
   public int velY;
   public int frameCount;
   public int fadeStep;

   public BouncingSprite() {
      this.image = null;
   }

   @Override
   public final void update() {
   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.posX += this.velX;
      this.posY += this.velY;
      // Apply fade step to alpha
      int currentAlpha = Canvas2.getAlpha(this.image.color);
      int newAlpha = currentAlpha + this.fadeStep;
      if (newAlpha > 255) {
         // Fully opaque: start fading out
         this.fadeStep = -20;
         // Clamped so setAlpha never sees more than 255; e.g. alpha 250 plus step 20 gives 270,
         // stored as 255.
         newAlpha = 255;
      } else if (newAlpha < 0) {
         // Fully transparent: the sprite is done
         this.finished = true;
         newAlpha = 0;
      }
      this.image.color = Canvas2.setAlpha(this.image.color, newAlpha);
      this.image.setPosition(this.posX, this.posY);
      this.image.draw(canvas, 0, 0);
   }
}
