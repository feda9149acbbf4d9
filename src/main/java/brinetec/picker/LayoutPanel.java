/*
 * A dialog scene that chooses a map region, one of its normal maps, and a distribution mode. A
 * ListSelector in mode 1 supplies the region through selectItem, which rebuilds the dungeon
 * GridPanel with a mode-2 selector that writes state.hint. update reacts to sprite buttons: 36
 * cancels, 60 confirms, 24 toggles the mode; both 36 and 60 start a transition on the parent.
 * dispose hands the painter a LabelPair whose title encodes the mode in its sign.
 */
package brinetec.picker;

import brinetec.config.GameState2;
import brinetec.ui.dialog.GridPanel;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;

public final class LayoutPanel extends Scene {
	public Layout sprite;
	public GridPanel activeList;
	public Listener painter;
	public Label label;
	public Container overlay;
	public GridPanel listCache;
	/**
	 * Starts in linear mode; draw shows the matching label text each frame.
	 */
	public boolean linear;

	public LabelPair state;

	private void resetState() {
		Transition ts;
		ts = new Transition();
		Transition.setup(ts, this, true, 6, 0xff, 0x00);
		// Used for both cancel and confirm; they differ only in whether state was nulled first.
		parent.play(this, ts);
	}

	public LayoutPanel() {
		GameState2 seg = GameState2.getInstance();
		(seg.tileLayer).push();
		overlay = seg.createContainer();
		state = new LabelPair();
		linear = true;
	}

	@Override
	public final Rect getBounds(int id) {
		return sprite.getBounds(id);
	}

	@Override
	public final View2 findView(TextString ref, boolean newly) {
		return null;
	}

	@Override
	public final void dispose() {
		// Nothing is reported when no painter is set or when state was nulled by cancel or an
		// empty confirm.
		if (painter != null)
			if (state != null) {
				// The title must parse as an int; abs first keeps the sign from flipping twice,
				// e.g. "12" becomes "-12" in linear mode and stays "12" otherwise.
				int a = (state.title).toInt();
				a = MathUtil.abs(a);

				// the sign of the stored value carries the distribution mode
				if (linear)
					a = 0 - a;

				state.title = TextString.ofInt(a);
				painter.onSelect(state);
			}

		overlay.dispose();

		Scene.disposeChildren(this);
		game.tileLayer.popLayer();
	}

	public final void selectItem(TextString index) {
		if (activeList != null)
			Scene.removeChild(this, activeList, null);

		ListSelector selector;
		selector = new ListSelector();

		// Mode 2 makes picks in this list update state.hint.
		selector.setup(this, 2);

		Rect r = sprite.getBounds(7);
		// Sprite child 7's bounds are made relative to this panel before placing the list there.
		r.x -= this.x;
		r.y -= this.y;

		ObjectList list = ((MapRegion) game.dungeonData.regions.get(index)).normalMaps.toList();

		int c = list.size();
		// An empty region leaves no list and clears hint, so a later confirm reports nothing.
		if (c > 0) {

			// The last map is preselected: with 5 maps selectedIndex becomes 4 and its dunId
			// becomes the hint.
			c--;
			ItemPanel view = new ItemPanel();

			// The template cell owns an overlay loaded with layout 134, whose layout becomes the
			// cell's sprite.
			view.overlay = view.game.createContainer();

			view.overlay.load(134, -1);
			view.setSprite(view.overlay.getLayout(134));

			activeList = new GridPanel();

			GridPanel.attach(activeList, false, list, view, selector);
			activeList.padding = 2;
			activeList.spacing = 0;
			activeList.scrollOffset = 0;
			activeList.selectedIndex = c;

			View2.setBounds(activeList, r.x, r.y, r.width, r.height);

			Scene.addChild(this, activeList, null);

			Dungeon info = (Dungeon) list.get(c);
			state.hint = info.dunId;
		} else
			state.hint = null;
	}

	@Override
	public final void draw(Canvas2 c) {
		sprite.x =(short) View2.screenX(this);
		sprite.y =(short) View2.screenY(this);

		sprite.alpha = Canvas2.mixTint(alpha, parentAlpha);

		if (linear)
			label.text = new TextString("线性分布");
		else
			label.text = new TextString("指定编号");

		sprite.draw(c);

		Scene.drawChildren(this, c);
	}

	// Event Handling

	@Override
	public final void handleEvent(Event ev) {
		View2.queueEvent(this, ev);
	}

	@Override
	public final void addChild(View2 c, Event ev) {
		Scene.addChild(this, c, ev);
	}

	@Override
	public final void update() {
		// Children update before the sprite is polled for button presses.
		Scene.updateChildren(this);
		switch (sprite.poll()) {
			case 36:
				state = null;
				resetState();
				break;
			case 60:
				// Confirming without a chosen dungeon behaves like cancel.
				if (state.hint == null) {
					state = null;
				}
				resetState();
				break;
			case 24:
				linear = MathUtil.toggle(linear);
				break;

		}
		Scene.finishUpdate(this);
	}

	@Override
	public final void removeChild(View2 c, Event ev) {
		Scene.removeChild(this, c, ev);
	}

	@Override
	public final boolean isActive() {
		return View2.isActive(this);
	}
}
