package brinetec.event;

import brinetec.base.Element;

/**
 * The timed event of the village (GameState2.timedEvent): whether the server opened it, the day
 * it starts (turned into a time by the day offset) and the time it ends (unix seconds).
 */
public final class TimedEvent extends Element {
	public boolean open;
	public int startDay;
	public int endTime;

	public boolean isOpen() {
		return open;
	}
}
