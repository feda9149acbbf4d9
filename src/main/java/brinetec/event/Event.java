/*
 * Turns a comma-separated argument string into one of three event kinds keyed by its first field.
 * Subclasses override load, getMessage and apply, and act on the level screen that getPanel looks
 * up in the dialog layer.
 */
package brinetec.event;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.fight2.LevelScreen;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Scene;

public class Event extends Element {
	public int type;
	public TextString args;

	public Event() {
	}

	public TextString getMessage() {
		return null;
	}

	/**
	 * Returns null for empty args or an unknown type. load receives the whole string, type field
	 * included, so subclasses read their fields from index 1.
	 */
	public static Event parse(TextString args) {
		Event event = null;
		if (!GameState2.isEmpty(args)) {
			ObjectList vec = args.split(',');
			int type = ((TextString) vec.get(0)).toInt();
			switch (type) {
			case 0:
				event = new VanishEvent();
				break;
			case 1:
				event = new MineEvent();
				break;
			case 2:
				event = new TeleportEvent();
				break;
			default:
				new TextString("未知类型的EVENT");
				ErrorReporter.report();
				break;
			}
			if (event != null) {
				event.load(args);
			}
		}
		return event;
	}

	public void load(TextString args) {

	}

	public void apply() {

	}

	public static LevelScreen getPanel() {
		GameState2 state = GameState2.getInstance();
		LevelScreen panel = (LevelScreen) Scene.findChild(state.dialogLayer,
				state.cfgSlotJ, false);
		return panel;
	}
}
