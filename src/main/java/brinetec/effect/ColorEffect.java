package brinetec.effect;

import brinetec.util.MathUtil;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * Grows or shrinks a view from one size to another over a number of frames, as the list rows do
 * when they expand and collapse. One object may be started again for the next change; stopped
 * ends it at once, leaving the size where it is, so two effects never drive one view together.
 */
public final class ColorEffect extends Event {

	public View2 target;
	public int frames;
	public int fromWidth;
	public int fromHeight;
	public int toWidth;
	public int toHeight;
	public boolean stopped;
	/** Runs the change again from the start each time it ends, until stopped. */
	public boolean looping;

	public static void start(ColorEffect effect, View2 target, int frames, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		effect.target = target;
		effect.frames = frames;
		effect.fromWidth = fromWidth;
		effect.fromHeight = fromHeight;
		effect.toWidth = toWidth;
		effect.toHeight = toHeight;
		effect.frame = 0;
		effect.finished = false;
		effect.stopped = false;
	}

	public static void setup(ColorEffect effect, View2 target, int frames, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		start(effect, target, frames, fromWidth, fromHeight, toWidth, toHeight);
	}

	public static void init(ColorEffect effect, View2 target, int frames, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		start(effect, target, frames, fromWidth, fromHeight, toWidth, toHeight);
	}

	@Override
	public final void update() {
		if (this.finished) {
			return;
		}
		if (this.stopped) {
			this.finished = true;
			return;
		}
		if (this.frame < this.frames) {
			this.frame++;
		}
		// Example: 5 frames from height 20 to 70 gives 30, 40, 50, 60 and 70.
		this.target.width = MathUtil.interpolate(this.frame, 0, this.fromWidth, this.frames, this.toWidth);
		this.target.height = MathUtil.interpolate(this.frame, 0, this.fromHeight, this.frames, this.toHeight);
		if (this.frame >= this.frames) {
			if (this.looping) {
				this.frame = 0;
			} else {
				this.finished = true;
			}
		}
	}
}
