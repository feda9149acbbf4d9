/*
 * Scene that shows a Layout and, when the layout reports result 9 or 14, fades itself out and then
 * calls onConfirm or onCancel respectively. PopupScreen creates it, fills owner and the two
 * callbacks, and attaches it. onClose is separate and fires only from onDestroy, after the
 * container is released and the tile layer pushed in the constructor is popped.
 */
package brinetec.screen5;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class OverlayScreen extends Scene {
	public Container container;
	public Layout layout;
	public PopupScreen owner;
	public Listener onClose;
	public Listener onConfirm;
	public Listener onCancel;
	
	public OverlayScreen() {
		Game.tileLayer.pushLayer();
		container = Game.createContainer();
	}
	
	@Override
	public final Rect getRect(int type) {
		return null;
	}
	
	@Override
	public final View2 findView(TextString str, boolean second) {
		return Scene.findView(this, str, second);
	}
	
	@Override
	public final void onDestroy() {
		this.container.release();
		Scene.destroy(this);
		Game.tileLayer.popLayer();
		if (onClose != null) {
			onClose.handle(null);
		}
	}
	
	@Override
	public final void draw(Canvas2 canvas) {
		// Each frame the layout is moved to this view's position and given the packed alpha of
		// this scene and its parent before it draws.
		int flags = Canvas2.pack(alpha, parentAlpha);
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.size = flags;
		layout.draw(canvas);
		Scene.draw(this, canvas);
	}
	
	@Override
	public final void onEvent(Event event) {
		View2.setEvent(this, event);
	}
	
	@Override
	public final void onTouch(View2 touched, Event hit) {
		Scene.touch(this, touched, hit);
	}
	
	@Override
	public final void update() {
		Scene.preFinish(this);
		switch (this.layout.getResult()) {
		// The fade-out is started before the callback runs, and a null callback is simply skipped.
		case 9:
			showOverlay();
			if (onConfirm != null) {
				onConfirm.handle(null);
			}
			break;
		case 14:
			showOverlay();
			if (onCancel != null) {
				onCancel.handle(null);
			}
			break;
		default:
			break;
		}
		Scene.postFinish(this);
	}
	
	@Override
	public final void onRelease(View2 released, Event event) {
		Scene.release(this, released, event);
	}
	
	@Override
	public final boolean isVisibleOnScreen() {
		return View2.isHit(this);
	}
	
	// 透明度 255 -> 0 的过渡
	private void showOverlay() {
		Transition trans = new Transition();
		Transition.setup(trans, this, true, 6, 0xFF, 0);
		parent.show(this, trans);
	}
}
