/*
 * Shows a paged list of the player's weddings. buildScene loads page 7 of layout 159, binds a
 * ScrollGridView to records with a WeddingOptions row template, fades the panel in and fills
 * records. Each update shows the page counter and handles close, next and previous clicks.
 * showDialog fades the panel out and removes it from its parent. buildScene must run before update
 * or draw, which read the fields it sets.
 */
package brinetec.wedding4;

import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

/** Paged list of weddings. */
public final class WeddingSetup extends Scene {
	public Listener pendingTask;
	public Layout timeline;
	public Header sceneData;
	public ScrollGridView dialog = (ScrollGridView) WeddingSetup.nullElement;
	public ObjectList records = null;
	public Container scene;

	public WeddingSetup() {
		// The pushed tile layer and the container are released in dispose.
		game.tileLayer.pushLayer();
		scene = game.createContainer();
	}

	@Override
	public Rect getRegion(int id) {
		return null;
	}

	@Override
	public View2 findChild(TextString childName, boolean flag) {
		return Scene.findChildOf(this, childName, flag);
	}

	@Override
	public void dispose() {
		scene.release();
		Scene.disposeChildren(this);
		game.tileLayer.popLayer();
		// buildScene clears pendingTask, so this callback runs only if it is set afterwards.
		if (pendingTask != null) {
			pendingTask.onResult(null);
		}
	}

	@Override
	public void draw(Canvas2 c1) {
		int scale = Canvas2.clipFor(screenWidth, screenHeight);

		timeline.x = (short) View2.getAbsoluteX(this);
		timeline.y = (short) View2.getAbsoluteY(this);
		timeline.size = scale;
		timeline.draw(c1);
		Scene.drawChildren(this, c1);
	}

	@Override
	public void onTouch(Event event) {
		View2.handleTouch(this, event);
	}

	@Override
	public void onChildPress(View2 c1, Event event) {
		Scene.forwardPress(this, c1, event);
	}

	@Override
	public void update() {
		Scene.beginUpdate(this);

		// The counter shows the page one-based: pageIndex 0 of 3 pages gives 1:=:3.
		TextString key = new TextString("").append(dialog.pageIndex + 1).append(":=:").append(dialog.pageTotal);
		sceneData.setText(key, '0');
		sceneData.visible = true;

		switch (timeline.pollClicked()) {
			// 43 closes the panel with sound effect 0; 45 and 46 page forward and back.
			case 43: {
				game.sound.playEffect(0);
				showDialog();
				break;
			}

			case 45: {
				dialog.nextPage();
				break;
			}

			case 46: {
				dialog.previousPage();
				break;
			}

			default:
				break;
		}

		Scene.endUpdate(this);
	}

	@Override
	public void onChildRelease(View2 c1, Event event) {
		Scene.forwardRelease(this, c1, event);
	}

	@Override
	public boolean isLoaded() {
		return View2.checkLoaded(this);
	}

	/** Fades the panel out and removes it. */
	public void showDialog() {
		Transition transition = new Transition();
		Transition.init(transition, this, true, 6, 255, 0);
		parent.removeWithTransition(this, transition);
	}

	/**
	 * Builds the panel, fades it in from 0 to 255 and fills the list from getMyRecords.
	 */
	public void buildScene() {
		records = new ObjectList();
		pendingTask = null;
		scene.load(159, -1);
		timeline = scene.getLayout(159);
		timeline.page = 7;
		timeline.width = (short) width;
		timeline.height = (short) height;

		Rect rect = timeline.getRect(26);
		WeddingOptions options = new WeddingOptions();
		// The template row gets its own container so that its dispose has one to release.
		options.scene = options.game.createContainer();
		options.scene.load(159, -1);
		options.bind(this, options.scene.getLayout(159));

		dialog = new ScrollGridView();
		ScrollGridView.bind(dialog, true, records, options, null);

		// The grid starts on the first page, so the counter first reads 1.
		dialog.scrollOffset = 0;
		dialog.pageIndex = 0;

		View2.setBounds(dialog, rect.x, rect.y, rect.width, rect.height);
		Scene.addChild(this, dialog, null);
		sceneData = (Header) timeline.getWidget(44);
		sceneData.color = -1;

		Transition transition = new Transition();
		Transition.init(transition, this, false, 6, 0, 255);
		View2.runTransition(this, transition, 0, 0, timeline.width, timeline.height);

		// records, already handed to the grid, is filled last from the player's own records.
		ObjectList list = game.lifeSkillState.getMyRecords();
		records.clear();
		records.addAll(list);
	}
}
