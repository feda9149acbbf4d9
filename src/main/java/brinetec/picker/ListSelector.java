/*
 * Receives list picks for a LayoutPanel and writes them into its state: in mode 1 a MapRegion
 * rebuilds the dungeon list and becomes the title, in mode 2 a Dungeon id becomes the hint.
 */
package brinetec.picker;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;

public final class ListSelector extends Listener {
	public LayoutPanel owner;
	public int mode;

	public ListSelector() {
		// Holds nullElement until setup supplies the panel.
		owner = (LayoutPanel) nullElement;
	}

	public final void setup(LayoutPanel t, int m) {
		owner = t;
		mode = m;
	}

	@Override
	public final void onSelect(Element ob) {
		GameState2.getInstance();
		switch (mode) {
			case 1://选择编号
				MapRegion f = (MapRegion) ob;
				// selectItem runs first and already sets hint to the region's last dungeon; title
				// is set afterwards.
				owner.selectItem(f.areaId);
				owner.state.title = f.areaId;
				break;
			case 2:
				Dungeon info = (Dungeon) ob;
				owner.state.hint = info.dunId;
				break;
		}
	}
}
