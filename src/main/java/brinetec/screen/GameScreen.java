/*
 * Scene that lists pending purchases. buildScreen must run before the scene is drawn, because it
 * creates screenData, which onEnter uses. It loads panel 63 into the container, writes the
 * player's name into a greeting and places an ElasticScrollArea over rect 13. That area is fed
 * GameState.pendingTasks and a ListScreen tile, and the scene then shows itself with a transition.
 * When input reaches state 46, the scene opens its parent with the reverse transition.
 */
package brinetec.screen;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.shop2.TextResource;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GameScreen extends Scene {
	public Container renderer;
	public Layout screenData;
	public Listener listener;

	public GameScreen() {
		this.renderer = game.createContainer();
	}

	public final Rect getRect(int n) {
		return null;
	}

	public final View2 findView(TextString textString, final boolean b) {
		return Scene.findView(this, textString, b);
	}

	public final void onHide() {
		// The container is cleared before the base scene hides, and the listener is told last,
		// with a null event.
		this.renderer.clear();
		Scene.onHide(this);
		if (this.listener != null) {
			this.listener.onEvent(null);
		}
	}

	public final void onEnter(final Canvas2 canvas) {
		screenData.width = (short) View2.getWidth(this);
		screenData.height = (short) View2.getHeight(this);
		screenData.size = Canvas2.computeAnchor(alpha, parentAlpha);
		this.screenData.layout(canvas);
		Scene.onEnter(this, canvas);
	}

	public final void onEvent(final Event event) {
		View2.queueEvent(this, event);
	}

	public final void onEvent(final View2 view2, final Event event) {
		Scene.onEvent(this, view2, event);
	}

	public final void handleInput() {
		Scene.onShowStart(this);
		// State 46 is the only state that triggers anything; it plays sound effect 0 before the
		// transition.
		switch (screenData.getState()) {
		case 46: {
			game.sound.playEffect(0);
			final Transition transition = new Transition();
			Transition.configure(transition, this, true, 6, 255, 0);
			parent.open(this, transition);
			break;
		}
		}
		Scene.onShowEnd(this);
	}

	public final void onEventAfter(final View2 view2, final Event event) {
		Scene.onEventAfter(this, view2, event);
	}

	public final boolean isVisible() {
		return View2.isVisible(this);
	}

	public final void buildScreen() {
		// Each build drops any earlier listener.
		this.listener = null;
		this.renderer.initPanel(63, -1);
		this.screenData = this.renderer.getLayout(63);
		this.screenData.page = 9;
		this.screenData.x = (short) posX;
		this.screenData.y = (short) posY;
		final CardSprite nameCard = (CardSprite) this.screenData.getChild(16);
		TextString userName = game.playerData.userName;
		nameCard.text = TextResource.getText(978263).localize(game.language, userName);
		final Rect area = this.screenData.getRect(13);
		GameState gameState = GameState.getInstance();

		// The template tile gets its own container and its own panel 63 layout, so it does not
		// share screenData.
		final ListScreen tile = new ListScreen();
		tile.renderer = tile.game.createContainer();
		tile.renderer.initPanel(63, -1);
		tile.setLayout(tile.renderer.getLayout(63));

		final ElasticScrollArea scrollArea = new ElasticScrollArea();
		ElasticScrollArea.init(scrollArea, false, gameState.pendingTasks, tile, null);
		// The list starts at the top, with spacing 1 between tiles.
		scrollArea.scrollPosition = 0;
		scrollArea.spacing = 1;

		View2.setBounds(scrollArea, area.x, area.y, area.width, area.height);
		Scene.addView(this, scrollArea, null);
		final Transition transition = new Transition();
		Transition.configure(transition, this, false, 6, 0, 255);
		View2.show(this, transition, 0, 0, this.posX, this.posY);
	}
}
