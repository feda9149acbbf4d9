/*
 * Looks up a string in the shared tile layer's string table, using reqLevel as the index.
 */
package brinetec.schedule;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class LevelTextHelper extends Element {

	public static TextString getLevelText(int reqLevel) {
		return GameState2.getInstance().tileLayer.strings.get(reqLevel);
	}

}
