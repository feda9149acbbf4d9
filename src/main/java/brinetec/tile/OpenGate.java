/*
 * A trigger that disables a set of gate tiles once none of its switch tiles is enabled, then sets
 * finished so later calls do nothing. It shares CloseGate's comma format of type, gate count, gate
 * indexes, switch count and switch indexes. activate does nothing here.
 */
package brinetec.tile;

import brinetec.action2.BaseSkill;
import brinetec.map.WorldMap;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class OpenGate extends TileTrigger {
	public ObjectList gateTiles;
	public ObjectList switchTiles;

	public OpenGate() {
		gateTiles = null;
		switchTiles = null;

		type = 1;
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
			// The tile index is range * width + cost, with width the map's row count; range 2 and
			// cost 5 on width 8 give 21.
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
			// Decoding 21 with width 8 yields tileAt(5, 2), the inverse of getMessage.
			BaseSkill tile = map.tileAt(val % width, val / width);
			gateTiles.add(tile);
		}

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
	}

	@Override
	public final void trigger() {
		if (!finished) {
			boolean canOpen = true;
			int switches = switchTiles.size();
			// A single enabled switch blocks the change; with no switches at all, the gates are
			// disabled on the first call.
			for (int i = 0; i < switches; i++) {
				if (((BaseSkill) switchTiles.get(i)).isEnabled()) {
					canOpen = false;
					break;
				}
			}

			if (canOpen) {
				int gateTilesNum = gateTiles.size();
				for (int i = 0; i < gateTilesNum; i++)
					((BaseSkill) gateTiles.get(i)).setEnabled(false);
				finished = true;
			}
		}
	}

	@Override
	public final boolean isFinished() {
		// Returns true whenever either list is empty, whatever the finished flag says.
		return switchTiles.size() == 0 || gateTiles.size() == 0;
	}
}
