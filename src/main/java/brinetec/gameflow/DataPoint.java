/*
 * Mutable sample pairing an int value with an int timestamp.
 */
package brinetec.gameflow;

import brinetec.base.Element;

public final class DataPoint extends Element {
	public int value;
	public int timestamp;
}
