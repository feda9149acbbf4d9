/*
 * A tile that shows one placement candidate, meaning a pet and a slot. createCopy copies the
 * layout and binds it into a new tile, and setData gives a tile its candidate. draw compares the
 * candidate with the one last shown and calls onShow to refill the widgets when the pet or slot
 * has changed. For slot 0 the pet image stays hidden until its resource is ready, then it is
 * centered in region 30 and shown. The countdown label is redrawn from the remaining seconds on
 * every frame.
 */
package brinetec.placement;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ManorScreen extends Tile {

	public Button2 panel;

	public Label background;

	public Layout scene;

	public PlacementCandidate state;

	/**
	 * lastType and lastKey hold the slot and pet that onShow last filled in. They start as 0 and
	 * null, so a first draw with a pet triggers onShow.
	 */
	public int lastType;

	public Pet lastKey;

	public Container layout;

	@Override
	public final Rect regionAt(int i) {
		return null;
	}

	@Override
	public final View2 findChild(TextString text, boolean flag) {
		return Scene.findChildIn(this, text, flag);
	}

	@Override
	public final void dispose() {
		if(layout != null)
			layout.release();

		Scene.disposeChildren(this);
	}

	@Override
	public final void setData(Element element) {
		// Only stores the candidate; the widgets refresh on the next draw if the pet or slot
		// differs.
		state = (PlacementCandidate) element;
	}

	@Override
	public final void draw(Canvas2 canvas) {
		scene.x = (short) View2.screenX(this);
		scene.y = (short) View2.screenY(this);
		scene.width = (short) width;
		scene.height = (short) height;
		scene.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

		// rebuild the widgets when the shown pet or slot changed
		{
			boolean flag = false;
			if(state.item != lastKey)
				flag = true;
			else if(state.slot != lastType)
				flag = true;

			if(flag)
				onShow();
		}

		switch(state.slot) {
		case 0:
			if(!panel.visible && panel.image.resource.isReady()) {

				Rect rt = scene.rect(30);
				GameState2.centerCameraY(panel, rt, 3);
				panel.visible = true;
			}
			break;
		}

		{
			// A negative remaining time leaves the last shown text in place.
			int v = game.petRuleConfig.remainingSeconds(state.item);
			if(v >= 0) {
				background.text = TextString.formatTime(v, 1, 3);
			}
		}

		scene.draw(canvas);
	}

	@Override
	public final void drawExtra(Canvas2 canvas, int n, int n2) {

	}

	public final void bindLayout(Layout newScene) {
		scene = newScene;
		// Page 22 is built so its widgets can be fetched, then page 11 is selected before the tile
		// takes the layout's size.
		scene.page = 22;
		scene.build();

		background = (Label) scene.widget(22);
		panel = (Button2) scene.widget(30);

		scene.page = 11;
		width = scene.width;
		height = scene.height;
	}

	@Override
	public final void handle(Event event) {
		View2.applyEvent(this, event);
	}

	@Override
	public final void addChild(View2 child, Event event) {
		Scene.attach(this, child, event);
	}

	@Override
	public final void update() {
		scene.update();
	}

	@Override
	public final void removeChild(View2 child, Event event) {
		Scene.detach(this, child, event);
	}

	@Override
	public final boolean isActive() {
		return View2.checkActive(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final Element getData() {
		return state;
	}

	@Override
	public final Tile createCopy() {

		// The copy has no candidate yet; setData must run before it is drawn, because draw reads
		// state.
		final Layout copy = scene.copy();

		final ManorScreen tile = new ManorScreen();
		tile.bindLayout(copy);

		return tile;
	}

	@Override
	public final void onShow() {

		lastKey = state.item;
		lastType = state.slot;

		switch(state.slot) {
		case 0:

			// The widgets are filled while page 22 is selected, and page 25 is selected once they
			// are done.
			scene.page = 22;

			Header header;
			header = (Header) scene.widget(31);
			// Several headers show a value offset by a fixed amount: tier 3 shows 2, and code 105
			// shows 4.
			header.setText(TextString.ofInt(state.item.item.tier - 1), '0');

			panel.image = game.tileLayer.load(state.item.item.id, null);
			// Stays hidden until draw sees that the loaded image resource is ready.
			panel.visible = false;

			Label label;
			label = (Label) scene.widget(29);
			{
				final int typeId = state.item.item.id;
				label.text = game.texts.get(typeId);
			}

			header = (Header) scene.widget(21);
			{
				TextString text;
				text = new TextString();
				final int stars = state.item.getStarLevel();
				// One "0" is appended per star, so 3 stars give "000".
				for(int i = 0; i < stars; i++) {
					text = text.appendString("0");
				}
				header.setText(text, '0');
			}

			header = (Header) scene.widget(28);
			header.setText(TextString.ofInt(state.item.item.code - 101), '0');

			header = (Header) scene.widget(20);
			header.setText(TextString.ofInt(state.item.item.template.stage - 1), '0');

			header = (Header) scene.widget(27);
			header.setText(TextString.ofInt(state.item.getLevel()), '0');
			header.maxLength = -1;

			{
				int v = game.petRuleConfig.remainingSeconds(state.item);
				if(v >= 0) {
					background.text = TextString.formatTime(v, 1, 3);
				}
			}

			scene.page = 25;
			break;
		}
	}
}
