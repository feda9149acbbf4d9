/*
 * Provides two static methods: one with an empty body, and one that fills a local IntValue with 1.
 */
package brinetec.action4;

import brinetec.base.AppBase;
import brinetec.util.IntValue;

public final class DebugAction extends AppBase {
	public static void doNothing() {
	}

	public static void initDefaults() {
		IntValue holder = new IntValue();
		holder.value = 1;
	}
}
