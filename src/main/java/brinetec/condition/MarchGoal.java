/*
 * Ready once enough buildings of a type meet a minimum capacity. countMatching scans the
 * singleton's building list on each call, and both isReady and getArgs use it. Nothing is stored,
 * so handle and getEvent do nothing.
 */
package brinetec.condition;

import brinetec.building.Building;
import brinetec.building.TextLookup;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class MarchGoal extends ActionParser {
	public int target;
	public int minimum;
	public int count;
	public GameState2 player;

	public MarchGoal() {
		this.player = (GameState2) MarchGoal.nullElement;
		this.mode = 40;
		this.player = GameState2.getInstance();
	}

	// Counts buildings of the target type (any type if negative) with at least the minimum capacity, capped at count.
	private int countMatching() {
		int size = player.buildingState.buildings.size();
		int i = 0;
		for (int j = 0; j < size; j++) {
			Building bld = (Building) player.buildingState.buildings.get(j);
			if (this.target < 0) {
				if (bld.getCapacity() >= this.minimum) {
					++i;
				}
			} else if (bld.type.count == this.target && bld.getCapacity() >= this.minimum) {
				++i;
			}
		}
		// The cap keeps the shown count from exceeding count. For example, count 3 with five
		// matching buildings returns 3, so the text reads "3/3".
		return i > this.count ? this.count : i;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		// With count 0 or less, the capped result equals count, so this returns true.
		return (this.countMatching() >= this.count);
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		int matched = this.countMatching();
		TextString message = MessageText.findMessage(1420102);
		TextString minimumText = TextString.ofInt(this.minimum);
		// placeholder0 takes the minimum capacity and placeholder1 takes the building name.
		TextString withMinimum = message.replaceAll(player.placeholder0, minimumText);
		// A negative target shows a fixed lookup text; otherwise the type name is resolved at the
		// current map level.
		TextString buildingName = this.target < 0 ? TextLookup.getText(969225) : player.buildingNameTable.getName(this.target, player.mapSettings.level);
		return withMinimum.replaceAll(player.placeholder1, buildingName).appendString(" ").appendInt(matched).appendString("/").appendInt(count);
	}
}
