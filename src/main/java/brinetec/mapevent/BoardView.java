/*
 * Edits the two tile lists of the current CloseGate map data: draw paints a square grid over view
 * child 75 and fills in red every cell whose tile has nonzero level and skillId. onCommand uses
 * button 73's text as a mode, so a click on such a cell goes to either switchTiles or gateTiles.
 * Command 72 clears the active list, and command 73 flips the mode. update rebuilds card 77's text
 * from both lists after every change, and all methods read controller, so setOwner must run before
 * any of them.
 */
package brinetec.mapevent;

import brinetec.action2.BaseSkill;
import brinetec.tile.CloseGate;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.ImageItem;

public final class BoardView extends MapEvent {
	public MapEventScene controller;

	public BoardView() {
		// Holds nullElement until setOwner supplies the real scene.
		controller = (MapEventScene) nullElement;
	}

	@Override
	public final void update() {
		ImageItem icon;
		// Each refresh forces view child 81 visible on frame 15.
		icon = (ImageItem) controller.view.getChild(81);
		icon.visible = true;
		icon.frame = 15;
		CloseGate a = (CloseGate) this.controller.mapData;
		TextString L1 = new TextString("干掉 ");
		// An empty list prints "null"; otherwise each tile prints as "[cost,range]" joined by
		// full-width commas, e.g. costs 2 and 4 with ranges 3 and 1 give "[2,3]，[4,1]".
		int s = a.switchTiles.size();
		if (s == 0)
			L1 = L1.appendString("null");
		else
			for (int i = 0; i < s; i++) {
				BaseSkill b = (BaseSkill) a.switchTiles.get(i);

				if (i > 0)
					L1 = L1.appendString("，");

				L1 = L1.appendString("[").append(b.cost).appendString(",").append(b.range).appendString("]");
			}
		// A "|" separates the switchTiles section from the gateTiles section in the single card
		// text.
		L1 = L1.appendString("|显示 ");
		 s = a.gateTiles.size();
		if (s == 0)
			L1 = L1.appendString("null");
		else
			for (int i = 0; i < s; i++) {
				BaseSkill b = (BaseSkill) a.gateTiles.get(i);

				if (i > 0)
					L1 = L1.appendString("，");

				L1 = L1.appendString("[").append(b.cost).appendString(",").append(b.range).appendString("]");
			}
		CardSprite card = (CardSprite) this.controller.view.getChild(77);
		card.text = L1;
	}

	@Override
	public final void onCommand(int i) {
		CloseGate a = (CloseGate) this.controller.mapData;
		TextString L1;
		L1 = new TextString("Shower");
		TextString L2;
		L2 = new TextString("Hider");
		// The button's text is the mode flag: "Shower" targets switchTiles, "Hider" targets
		// gateTiles.
		Button t = (Button) controller.view.getChild(73);
		switch (i) {
			case 72:
				// With any other text, command 72 clears nothing.
				if (t.text.equalsText(L1))
					a.switchTiles.clear();
				else if (t.text.equalsText(L2))
					a.gateTiles.clear();
				update();
				break;
			case 73:
				// Toggles between the two texts; text matching neither stays unchanged.
				if (t.text.equalsText(L1))
					t.text = L2;
				else if (t.text.equalsText(L2))
					t.text = L1;
				update();
				break;
		}

		// Only the exact text "Hider" routes clicks to gateTiles; any other text routes them to
		// switchTiles.
		boolean s;
		if (t.text.equalsText(L2))
			s = false;
		else
			s = true;

		int size = 0;

		Rect r = controller.view.getBounds(75);
		size = ((CloseGate) this.controller.mapData).map.tileRows.size();

		// Cells are square, sized by the bounds width over the row count, using integer division:
		// width 200 with 10 rows gives 20-pixel cells.
		int unitLen = r.width / size;
		// Click handling runs on every onCommand call, whatever command id arrived.
		if (InputState.isClicked()) {
			Point2 p = new Point2();
			p.x = InputState.getCurX();
			// A point left of or above the grid becomes -1 and is ignored; e.g. x at r.x+45 with
			// 20-pixel cells maps to column 2.
			p.x = p.x < r.x ? -1 : (p.x - r.x) / unitLen;
			p.y = InputState.getCurY();
			p.y = p.y < r.y ? -1 : (p.y - r.y) / unitLen;
			BaseSkill tile = (p.x < 0 || p.y < 0) ? null : a.map.tileAt(p.x, p.y);
			// Uses the same nonzero level and skillId test as draw, so only red cells can be
			// added.
			if ((tile != null) && (tile.level != 0) && (tile.skillId != 0)) {
				if (s)
					a.switchTiles.add(tile);
				else
					a.gateTiles.add(tile);
				update();
			}
		}
	}

	@Override
	public final void draw(Canvas2 c) {
		Rect r = controller.view.getBounds(75);
		
		int size = controller.mapData.map.tileRows.size();

		int unitLen = r.width / size;
		// Runs size+1 times so both outer edges of the grid are drawn.
		for (int i = 0; i <= size; i++) {
			c.drawLine(r.x, r.y + i * unitLen, r.x + r.width, r.y + i * unitLen, 0xffffffff);
			c.drawLine(r.x + i * unitLen, r.y, r.x + i * unitLen, r.y + r.height, 0xffffffff);
		}
		
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				BaseSkill b = controller.mapData.map.tileAt(x, y);
				if ((b.level != 0) && (b.skillId != 0))
					c.fillRect(r.x + x * unitLen, r.y + y * unitLen, unitLen, unitLen, 0xffff0000);
			}
		}
		
	}

	@Override
	public final void setOwner(MapEventScene o) {
		controller = o;
	}
}
