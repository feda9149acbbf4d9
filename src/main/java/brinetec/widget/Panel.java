package brinetec.widget;

/**
 * A part of the page that screens show and hide as one.
 */
public class Panel extends ButtonView {
	@Override
	public int fillColor() {
		return 0xFF1E2A3C;
	}
}
