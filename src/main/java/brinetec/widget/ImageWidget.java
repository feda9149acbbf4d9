package brinetec.widget;

/**
 * An image that screens load (image); scaled tells them it has been fitted.
 */
public class ImageWidget extends Button2 {
	public boolean looping;

	@Override
	public int fillColor() {
		return 0xFF3A6A6A;
	}
}
