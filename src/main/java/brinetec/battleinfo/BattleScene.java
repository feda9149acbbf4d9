/*
 * Full-screen result view shown by BattleInfoScene. Each frame it paints its layout at its screen
 * position, and in update it turns layout actions into closing the view and firing one of two
 * callbacks. The constructor pushes a tile layer that dispose pops, so each instance has to be
 * disposed to keep that layer stack balanced.
 */
package brinetec.battleinfo;

import brinetec.transition.Transition;
import brinetec.result2.ScreenBase;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleScene extends Scene {

	public Layout layout;
	/**
	 * Created in the constructor and released in dispose; BattleInfoScene loads layout 54 into it.
	 */
	public Container scene;
	public Listener exitCallback;
	public ScreenBase battleInfo;
	public Listener retryCallback, backCallback;

	public BattleScene() {
		this.game.tileLayer.pushLayer();
		this.scene = this.game.createContainer();
	}

	/**
	 * Called before the matching callback in update, so both actions request the close first.
	 */
	private void showResultDialog() {
		Transition trans = new Transition();
		Transition.configure(trans, this, true, 6, 0xff, 0x00);
		this.parent.close(this, trans);
	}

	@Override
	public final Rect getRect(final int id) {
		return null;
	}

	@Override
	public final View2 findView(final TextString text, final boolean unused) {
		return Scene.findViewDefault(this, text, unused);
	}

	@Override
	public final void dispose() {
		this.scene.release();

		Scene.disposeDefault(this);
		// Pops the layer pushed in the constructor; exitCallback, when set, runs last, after all
		// cleanup.
		this.game.tileLayer.popLayer();
		if(this.exitCallback != null)
			this.exitCallback.invoke(null);
	}

	@Override
	public final void draw(final Canvas2 c) {
		int transData = Canvas2.transformOf(this.alpha, this.parentAlpha);
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		this.layout.transform = transData;
		this.layout.paint(c);
		Scene.drawChildren(this, c);
	}

	@Override
	public final void handleEvent(final Event e) {
		View2.handleEventDefault(this, e);
	}

	@Override
	public final void onChildPressed(final View2 obj, final Event e) {
		Scene.childPressedDefault(this, obj, e);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);

		final int action_id = this.layout.pollAction();
		// Action 9 leads to backCallback and action 14 to retryCallback; any other id does nothing
		// this frame.
		switch(action_id) {
		case 9:
				{
					this.showResultDialog();
					if(this.backCallback != null)
						this.backCallback.invoke(null);
				}
				break;
		case 14:
				{
					this.showResultDialog();
					if(this.retryCallback != null)
						this.retryCallback.invoke(null);
				}
				break;
		}

		Scene.endUpdate(this);
	}

	@Override
	public final void onChildReleased(final View2 obj, final Event e) {
		Scene.childReleasedDefault(this, obj, e);
	}

	@Override
	public final boolean isActive() {
		return View2.isActiveDefault(this);
	}

}
