package brinetec.util;

/**
 * A class with a single method that does nothing.
 */
public final class Placeholder extends brinetec.base.AppBase {
	/**
	 * The body is empty, so calling this has no effect.
	 */
	public static void doNothing() {
	}
}
