package brinetec.transition;

import brinetec.view.Event;
import brinetec.view.View2;

/**
 * Fades a view's alpha from one value to another over a number of frames. A closing transition
 * takes the view off its parent once it has run (a fade out); an opening one only fades it in.
 */
public class Transition extends Event {

	public boolean closing;
	public int frames;
	public int fromAlpha;
	public int toAlpha;

	/**
	 * The one setup that callers reach under several names. The view shows fromAlpha at once, so
	 * a fade in does not flash the view at full alpha before its first tick.
	 */
	public static void setup(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		t.view = view;
		t.closing = closing;
		t.frames = frames > 0 ? frames : 1;
		t.fromAlpha = fromAlpha;
		t.toAlpha = toAlpha;
		t.frame = 0;
		t.finished = false;
		if (view != null) {
			view.alpha = fromAlpha;
		}
	}

	public static void init(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void configure(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void start(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void initFade(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void apply(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void prepare(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	public static void fade(Transition t, View2 view, boolean closing, int frames, int fromAlpha, int toAlpha) {
		setup(t, view, closing, frames, fromAlpha, toAlpha);
	}

	@Override
	public void update() {
		frame++;
		if (frame >= frames) {
			frame = frames;
			finished = true;
		}
		if (view != null) {
			view.alpha = fromAlpha + (toAlpha - fromAlpha) * frame / frames;
		}
	}

	@Override
	public void end() {
		if (closing && view != null) {
			view.removeWhenDone = true;
		}
	}
}
