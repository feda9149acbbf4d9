/*
 * Animates one sprite from start values to end values over duration + 1 steps. Each advance
 * interpolates position, colour, rotation and scale from frame and phase, and render then draws
 * the sprite at those values. The caller must fill every start/end pair, plus frame, phase and
 * duration, before queueing the tween, as RadarScene.closeDetail does.
 */
package brinetec.radar2;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.widget.Button2;

public final class PositionTween extends FrameAnimation {
   public Button2 sprite;
   public int startX;
   public int endX;
   public int startY;
   public int endY;
   public int startZ;
   public int endZ;
   public int startAlpha;
   public int endAlpha;
   public int startRed;
   public int endRed;
   public int startGreen;
   public int endGreen;
   public int startBlue;
   public int endBlue;
   public int startRotation;
   public int endRotation;
   public int startScaleX;
   public int endScaleX;
   public int startScaleY;
   public int endScaleY;

   @Override
   public final void advance() {
      if (!this.finished) {
         // The flag is cleared on every step because the tween draws the sprite itself in render.
         // MapPanel does not set the flag back while its animating field is false.
         this.sprite.visible = false;
         int x = MathUtil.interpolate(this.frame, this.phase, this.startX, this.duration, this.endX);
         int y = MathUtil.interpolate(this.frame, this.phase, this.startY, this.duration, this.endY);
         int z = MathUtil.interpolate(this.frame, this.phase, this.startZ, this.duration, this.endZ);
         this.sprite.image.moveTo(x, y, z);
         int alphaValue = MathUtil.interpolate(this.frame, this.phase, this.startAlpha, this.duration, this.endAlpha);
         int red = MathUtil.interpolate(this.frame, this.phase, this.startRed, this.duration, this.endRed);
         int green = MathUtil.interpolate(this.frame, this.phase, this.startGreen, this.duration, this.endGreen);
         int blue = MathUtil.interpolate(this.frame, this.phase, this.startBlue, this.duration, this.endBlue);
         // The four channels are packed into one ARGB value. 255 on all four, as closeDetail
         // passes, gives opaque white.
         this.sprite.image.color = Canvas2.argb(alphaValue, red, green, blue);
         this.sprite.image.rotation = MathUtil.interpolate(this.frame, this.phase, this.startRotation, this.duration, this.endRotation);
         this.sprite.image.scaleX = MathUtil.interpolate(this.frame, this.phase, this.startScaleX, this.duration, this.endScaleX);
         this.sprite.image.scaleY = MathUtil.interpolate(this.frame, this.phase, this.startScaleY, this.duration, this.endScaleY);
         // Frame runs from 0 through duration inclusive. With duration 10, the eleventh call sets
         // finished without incrementing, and every later call does nothing.
         if (this.frame == this.duration) {
            this.finished = true;
         } else {
            ++this.frame;
         }

      }
   }

   @Override
   public final void render(Canvas2 canvas) {
      this.sprite.image.draw(canvas, 0, 0);
   }
}
