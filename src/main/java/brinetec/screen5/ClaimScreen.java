/*
 * Full-screen Scene that draws a Layout and, when the layout reports result 14, fades out and
 * creates a dialog-layer scene. The constructor pushes a tile layer and onDestroy pops it, so the
 * two stay paired; onDestroy also releases the container before firing onClose. draw keeps the
 * effects on two buttons running by restarting each one whenever its image queue is empty.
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
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ClaimScreen extends Scene {
	public Container container;
	public Layout layout;
	public Listener onClose;
	public Button2 rewardList;
	public Button2 claimList;
	
	public ClaimScreen() {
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
		int flags = Canvas2.pack(alpha, parentAlpha);
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.size = flags;
		// 队列空时重新启动按钮效果
		if (rewardList.image.queue.isEmpty()) {
			rewardList.visible = true;
			// remaining is reset to the new duration so the effect restarts from its full 25000
			// length.
			rewardList.image.duration = 25000;
			rewardList.image.remaining = rewardList.image.duration;
		}
		if (claimList.image.queue.isEmpty()) {
			claimList.visible = true;
			// orBits sets bit 128 on claimList's image flags and leaves the other bits as they
			// were.
			claimList.image.flags = Canvas2.orBits(claimList.image.flags, 128);
		}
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
		// Result 14 plays sound effect 0 and fades out, then opens the dialog layer. onClose fires
		// only later, from onDestroy.
		case 14: {
			Game.sound.playEffect(0);
			Transition transition = new Transition();
			Transition.setup(transition, this, true, 6, 0xFF, 0);
			parent.show(this, transition);
			Game.dialogLayer.createScene(4, 1, true);
			break;
		}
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
	
}
