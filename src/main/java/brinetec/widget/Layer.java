package brinetec.widget;

/**
 * A backdrop shape of the page, faded by alpha (0 draws opaque).
 */
public class Layer extends ButtonView {
	public int alpha;

	@Override
	public int fillColor() {
		return Layout.fade(0xFF202838, alpha);
	}
}
