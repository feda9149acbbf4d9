package brinetec.widget;

/**
 * A value shown as text.
 */
public class ValueLabel extends ButtonView {
	@Override
	public int fillColor() {
		return 0;
	}
}
