/*
 * Holds a PackData list and a counter; the static reset method has an empty body.
 */
package brinetec.render2;

import brinetec.base.AppBase;

public final class SpriteList extends AppBase {
	public brinetec.atlas.PackData list = new brinetec.atlas.PackData();
	public int count = 0;

	public static void reset() {
	}
}
