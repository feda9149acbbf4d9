package brinetec.widget;

import brinetec.util.Sprite;

/**
 * An icon with a value (value out of 10000 for bars), such as a status or a reward.
 */
public class StatusItem extends ButtonView {
	public Sprite image;
	public int value;
	public int displayValue;
	public int frame;
	public int scaleX;
	public int scaleY;
	/** The span that value is scaled over; loading bars take progress 0..100. */
	public final Span range = new Span();

	/** A span from 0 to max. */
	public static final class Span {
		public int max = 100;

		public int max() {
			return max;
		}
	}

	@Override
	public int fillColor() {
		return checked ? 0xFF5A8A3A : 0xFF3A5A2A;
	}
}
