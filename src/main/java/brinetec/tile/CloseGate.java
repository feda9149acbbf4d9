/*
 * A trigger that disables a set of gate tiles when activated and re-enables them once no switch
 * tile is enabled, then sets finished so later calls do nothing. load and getMessage convert
 * between the tile lists and a comma string holding the type, the gate count, the gate indexes,
 * the switch count and the switch indexes.
 */
package brinetec.tile;

import brinetec.action2.BaseSkill;
import brinetec.map.WorldMap;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class CloseGate extends TileTrigger {
	public ObjectList gateTiles;
	public ObjectList switchTiles;

	public CloseGate() {
		gateTiles = null;
		switchTiles = null;

		type = 0;
		gateTiles = new ObjectList();
		switchTiles = new ObjectList();
	}

	@Override
	public final TextString getMessage() {
		int width = map.tileRows.size();
		data = new TextString();
		data = data.appendInt(type);
		data = data.appendString(",");

		int gates = gateTiles.size();
		data = data.appendInt(gates);
		data = data.appendString(",");
		for (int i = 0; i < gates; i++) {
			if (i > 0)
				data = data.appendString(",");
			BaseSkill tile = (BaseSkill) gateTiles.get(i);
			// Each tile is packed as range * width + cost, where width is the map's row count;
			// with width 10, range 3 and cost 4 this writes 34.
			data = data.appendInt(tile.range * width + tile.cost);
		}

		data = data.appendString(",");
		int switchs = switchTiles.size();
		data = data.appendInt(switchs);
		data = data.appendString(",");
		for (int i = 0; i < switchs; i++) {
			if (i > 0)
				data = data.appendString(",");
			BaseSkill tile = (BaseSkill) switchTiles.get(i);
			data = data.appendInt(tile.range * width + tile.cost);
		}
		return data;
	}

	@Override
	public final void load(TextString data, WorldMap map) {
		int index = 1;
		this.map = map;
		int width = map.tileRows.size();
		this.data = data;
		ObjectList pointsList = data.split(',');
		// each tile is stored as a single index into the map
		int gates = ((TextString) pointsList.get(index++)).toInt();
		for (int i = 0; i < gates; i++) {
			int val = ((TextString) pointsList.get(i + index)).toInt();
			// Unpacking reverses getMessage: 34 with width 10 gives tileAt(4, 3).
			BaseSkill tile = map.tileAt(val % width, val / width);
			gateTiles.add(tile);
		}

		// Skips past the gate indexes to reach the switch count.
		index += gates;
		int switches = ((TextString) pointsList.get(index)).toInt();
		index++;
		for (int i = 0; i < switches; i++) {
			int val = ((TextString) pointsList.get(index + i)).toInt();
			BaseSkill tile = map.tileAt(val % width, val / width);
			switchTiles.add(tile);
		}
	}

	@Override
	public final void activate() {
		if (!finished) {
			int gateTilesNum = gateTiles.size();
			for (int i = 0; i < gateTilesNum; i++) {
				BaseSkill ability = (BaseSkill) gateTiles.get(i);
				ability.setEnabled(false);
				ability.disabled = true;
			}
		}
	}

	@Override
	public final void trigger() {
		if (!finished) {
			boolean canClose = true;
			int switches = switchTiles.size();
			for (int i = 0; i < switches; i++) {
				if (((BaseSkill) switchTiles.get(i)).isEnabled()) {
					canClose = false;
					break;
				}
			}

			if (canClose) {
				int gateTilesNum = gateTiles.size();
				for (int i = 0; i < gateTilesNum; i++) {
					BaseSkill ability = (BaseSkill) gateTiles.get(i);
					ability.setEnabled(true);
				}

				finished = true;
			}
		}
	}

	@Override
	public final boolean isFinished() {
		// Reports finished only when either list is empty, independent of the finished flag that
		// trigger sets.
		return switchTiles.size() == 0 || gateTiles.size() == 0;
	}
}
