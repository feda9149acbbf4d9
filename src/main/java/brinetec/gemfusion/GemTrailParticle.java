/*
 * A frame animation that carries a sprite outward from a centre along an arc while tinting its
 * alpha. Each update interpolates alpha, distance (0 to 10000) and angle from phase to duration
 * and places the sprite's centre there. It then ends at the last frame, holds while a pause is
 * pending, or advances one frame.
 */
package brinetec.gemfusion;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.view.View2;

public final class GemTrailParticle extends FrameAnimation {
	public int startAlpha;
	public int endAlpha;
	public int radiusX;
	public int radiusY;
	public int startAngle;
	public int endAngle;
	public int centerX;
	public int centerY;
	public int pause;
	public View2 sprite = (View2) GemTrailParticle.nullElement;

	@Override
	public final void update() {
		if (!this.finished) {
			int alpha = MathUtil.lerp(this.frame, this.phase, this.startAlpha, this.duration, this.endAlpha);
			this.sprite.color = Canvas2.argb(alpha, 255, 255, 255);
			// Halfway from phase to duration, progress is 5000, so the sprite sits at half the
			// radius on each axis.
			int progress = MathUtil.lerp(this.frame, this.phase, 0, this.duration, 10000);
			int angle = MathUtil.lerp(this.frame, this.phase, this.startAngle, this.duration, this.endAngle);
			int dx = FastMath.toInt(FastMath.cos(angle) * this.radiusX) * progress / 10000;
			int dy = progress * FastMath.toInt(FastMath.sin(angle) * this.radiusY) / 10000;
			this.sprite.x = dx + this.centerX - this.sprite.width / 2;
			this.sprite.y = dy + this.centerY - this.sprite.height / 2;
			// The sprite is placed before this test, so the last frame puts it at the full radius
			// before the animation finishes.
			if (this.frame == this.duration) {
				this.finished = true;
			} else if (this.pause > 0) {
				--this.pause;
			} else {
				++this.frame;
			}
		}
	}

	@Override
	public final void draw(Canvas2 canvas) {
	}
}
