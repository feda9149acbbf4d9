/*
 * A scene holding a scrollable list of reward tiles, drawn through the drawData layout. When the
 * layout reports state 21, update plays a sound and stores the chosen index plus one as
 * rewardCount. It then hands a transition on this scene to the parent to run. On release the count
 * is sent to sender as an IntValue before assets are disposed and the shared tile layer is
 * cleared.
 */
package brinetec.reward8;

import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class BattleScene
extends Scene {

	public Layout drawData;
	public LevelStats dataSource;
	public Container assets;
	public ElasticScrollArea player;
	public int targetId;
	public TextString itemKey;
	public int rewardCount;
	public Listener sender;

	/**
	 * Resets the shared tile layer and creates the asset container; release clears the layer and
	 * disposes the container.
	 */
	public BattleScene () {
		GameState2 game = GameState2.getInstance();
		game.tileLayer.reset();
		assets = game.createContainer();
	}

	@Override
	public final void release () {
		// Nothing is sent when no choice was made (count 0) or no sender is set.
		if (rewardCount > 0 && sender != null) {
			IntValue packet = new IntValue();
			packet.value = rewardCount;
			sender.handle(packet);
		}
		assets.dispose();
		onDestroy(this);

		Game.tileLayer.clear();
	}

	@Override
	public final void draw(Canvas2 g) {
		this.drawData.x = (short)getX(this);
		this.drawData.y = (short)getY(this);
		// The layout is resized to the screen on every draw, before it is painted.
		this.drawData.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
		this.drawData.draw(g);

		onDraw(this, g);
	}

	@Override
	public final boolean isActive() {
		return View2.checkActive(this);
	}

	@Override
	public final Rect getRect(int id) {
		return drawData.getRect(id);
	}

	@Override
	public final void update () {
		onUpdateStart(this);
		
		int action = drawData.getState();
		switch (action) {
		case 21:
			Game.sound.playEffect(0);

			IntValue res = new IntValue();
			res.value = this.player.selectedIndex;

			// One-based, so 0 keeps meaning "nothing chosen": selected index 2 sends 3 on release.
			this.rewardCount = this.player.selectedIndex + 1;

			Transition tr = new Transition();
			Transition.start(tr, this, true, 6, 255, 0);
			parent.run(this, tr);
			break;
		}

		onUpdateEnd(this);
	}

	@Override
	public final View2 createView(TextString id, boolean asRef) {
		// Returns null for every id.
		return null;
	}

	@Override
	public final void addChild(View2 view, Event task) {
		Scene.addChild(this, view, task);
	}

	@Override
	public final void removeChild(View2 view, Event task) {
		Scene.removeChild(this, view, task);
	}

	@Override
	public final void addEvent(Event task) {
		View2.addEvent(this, task);
	}

}
