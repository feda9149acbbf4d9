/*
 * Switches to the map given by the argument's second field. It sets movingUp from how the target
 * compares with the current map id, then asks the dialog layer for a new scene.
 */
package brinetec.event;

import brinetec.config.GameState2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class TeleportEvent extends Event {
	public int target;

	public TeleportEvent() {
		target = 0;
		type = 2;
	}

	@Override
	public final TextString getMessage() {
		return new TextString("传送至").appendInt(target);
	}

	@Override
	public void load(TextString args) {
		this.args = args;
		ObjectList argList = args.split(',');
		target = ((TextString) argList.get(1)).toInt();
	}

	@Override
	public void apply() {
		GameState2 state = GameState2.getInstance();
		state.jowerState.mapIndex = target;
		// An id equal to the target counts as moving up.
		if (state.jowerState.mapGrid.mapLayout.mapId > target) {
			state.jowerState.movingUp = false;
		} else {
			state.jowerState.movingUp = true;
		}
		state.dialogLayer.createScene(20, 1, false);
	}
}
