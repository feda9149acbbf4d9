package brinetec.view;

import brinetec.base.Element;
import brinetec.util.Canvas2;

/**
 * Something that runs on a view for a while: a transition, an effect, a timed task. View2.queueEvent
 * attaches it; the view ticks it with update on every frame, draws it over itself with draw, and
 * drops it once finished is set. While a view holds unfinished events it counts as busy.
 */
public class Event extends Element {

	/** Shared stand-in that unset scene and view fields start from. */
	public static Element placeholder;
	public static Scene nullScene;

	/** The view this event runs on; set when it is queued. */
	public View2 view;
	public boolean finished;
	public boolean done;
	public int elapsed;
	public int delay;
	public int frame;
	public int frameCount;
	public Listener listener;
	public Listener callback;
	/** Handed to callback when the event is over. */
	public Element callbackData;
	/** Queued on the same view when this event is over (an event that runs next). */
	public Element next;

	public Event() {
	}

	/** Called once when the event is queued on its view. */
	public void start() {
	}

	/**
	 * One tick. Set finished to have the view drop the event. Subclasses write the tick under
	 * one of the names below; an event that writes none is over at once.
	 */
	public void update() {
		onUpdate();
	}

	public void onUpdate() {
		tick();
	}

	public void tick() {
		advance();
	}

	public void advance() {
		step();
	}

	public void step() {
		finished = true;
	}

	/** Drawn after the view it runs on, under whichever of these names the subclass wrote. */
	public void draw(Canvas2 canvas) {
		render(canvas);
	}

	public void render(Canvas2 canvas) {
		paint(canvas);
	}

	public void paint(Canvas2 canvas) {
		onDraw(canvas);
	}

	public void onDraw(Canvas2 canvas) {
	}

	/**
	 * Runs when the view drops the finished event: tells callback and listener, with
	 * callbackData, and queues next on the view.
	 */
	public void end() {
		if (callback != null) {
			callback.fire(callbackData);
		}
		if (listener != null && listener != callback) {
			listener.fire(callbackData);
		}
		if (next instanceof Event && view != null) {
			View2.queueEvent(view, (Event) next);
		}
	}

	/* Names the subclasses and callers use for the hooks and helpers above. */
}
