package brinetec.widget;

/**
 * A border or backdrop piece of the page.
 */
public class Frame extends ButtonView {
	@Override
	public int fillColor() {
		return 0xFF283040;
	}
}
