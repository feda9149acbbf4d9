/*
 * Disables the entity on the cell under the level screen's cursor; it keeps its arguments but
 * reads no fields from them.
 */
package brinetec.event;

import brinetec.action2.BaseSkill;
import brinetec.fight2.LevelScreen;
import brinetec.util.TextString;

public final class VanishEvent extends Event {
	public VanishEvent() {
		type = 0;
	}

	@Override
	public final TextString getMessage() {
		return new TextString("消失。");
	}

	@Override
	public final void load(TextString args) {
		this.args = args;
	}

	@Override
	public final void apply() {
		LevelScreen panel = getPanel();
		BaseSkill trigger = panel.map.battleData.cursor.tile;
		trigger.setEnabled(false);
	}
}
