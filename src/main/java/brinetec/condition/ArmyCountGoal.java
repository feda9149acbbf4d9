/*
 * Tracks units toward a limit. tryAdvance counts one matching unit at a time, and handle and
 * getEvent restore and save that count under "totalCount". isReady also consults the shared
 * singleton's building list. getArgs shows the unit name followed by "progress/limit".
 */
package brinetec.condition;

import brinetec.building.Building;
import brinetec.building.TextLookup;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ArmyCountGoal extends ActionParser {
	public int unit;
	public int limit;
	public int progress;
	/**
	 * Starts as the shared null element and is replaced by the singleton in the constructor, so
	 * every method reads live game state.
	 */
	public GameState2 player = (GameState2) ArmyCountGoal.nullElement;

	public ArmyCountGoal() {
		this.mode = 210;
		this.player = GameState2.getInstance();
	}

	@Override
	public final void handle(DataNode n) {
		this.progress = n.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		// Below the limit, the goal still counts as ready unless some building with type kind 0
		// matches unit. A negative unit matches any such building, and no buildings means ready.
		if (this.progress < this.limit) {
			ObjectList buildings = this.player.buildingState.buildings;
			int size = buildings.size();
			int i = 0;
			while (i < size) {
				Building b = (Building) buildings.get(i);
				if (b.type.kind == 0) {
					if (this.unit < 0) {
						return false;
					} else if (this.unit == b.type.count) {
						return false;
					}
				}
				i++;
			}
		}
		return true;
	}

	/**
	 * Adds exactly one per matching call and returns false once progress has reached limit or the
	 * unit differs. For example, with unit 7, limit 3 and progress 2, tryAdvance(7) gives 3 and
	 * returns true, and a second tryAdvance(7) returns false.
	 */
	public final boolean tryAdvance(int unit) {
		boolean b = false;
		if (progress < limit) {
			// a negative unit id accepts any unit
			boolean anyUnit = this.unit < 0;
			if (anyUnit || (this.unit == unit)) {
				++this.progress;
				if (this.progress > this.limit) {
					this.progress = this.limit;
				}
				b = true;
			}
		}
		return b;
	}

	@Override
	public final DataNode getEvent() {
		DataNode n = new DataNode();
		n.putInt(new TextString("totalCount"), this.progress);
		return n;
	}

	@Override
	public final TextString getArgs() {
		TextString message = MessageText.findMessage(1420108);
		// A negative unit shows a fixed lookup text instead of a building name resolved at the
		// current map level.
		TextString unitName = unit < 0 ? TextLookup.getText(969238) : player.buildingNameTable.getName(unit, player.mapSettings.level);
		// For example, progress 2 and limit 5 append " 2/5" after the substituted message.
		return message.replaceAll(player.placeholder0, unitName).appendString(" ").appendInt(progress).appendString("/").appendInt(this.limit);
	}
}
