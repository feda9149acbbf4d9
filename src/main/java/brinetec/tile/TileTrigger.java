/*
 * Base for map tile triggers. create maps type 0 to CloseGate and type 1 to OpenGate. The empty
 * hooks let a subclass serialise itself, load from a string against a WorldMap, and react at
 * activation and on each trigger.
 */
package brinetec.tile;

import brinetec.base.Element;
import brinetec.map.WorldMap;
import brinetec.util.ErrorReporter;
import brinetec.util.TextString;

public class TileTrigger extends Element {
	public int type;
	public TextString data;
	public WorldMap map;
	public boolean finished;

	public TileTrigger() {
		map = (WorldMap) nullElement;
	}

	public static TileTrigger create(int type) {
		TileTrigger event = null;
		switch (type) {
		case 0:
			event = new CloseGate();
			break;
		case 1:
			event = new OpenGate();
			break;
		default:
			new TextString("未知类型的EVENT");
			ErrorReporter.report();
			break;
		}
		return event;
	}

	public TextString getMessage() {
		return null;
	}

	public void load(TextString data, WorldMap map) {
	}

	public void activate() {
	}

	public void trigger() {
	}

	public boolean isFinished() {
		return false;
	}
}
