/*
 * SimpleScreen whose onTransition builds an OverlayScreen on layout key 54, fills its text from
 * the current state, and fades it in from alpha 0 to 255.
 */
package brinetec.screen5;

import brinetec.transition.Transition;
import brinetec.arena.LevelSlot;
import brinetec.dragon.TextLookup;
import brinetec.result2.ScreenBase;
import brinetec.result2.SimpleScreen;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;

// 打开 OverlayScreen 的界面
public final class PopupScreen extends SimpleScreen {
	public boolean visible2;
	public LevelSlot frame;
	public int pageIndex;
	
	public PopupScreen() {
		this.mode = 0;
	}

	@Override
	public final void onTransition(Listener onClose, Listener onAction) {
		OverlayScreen overlayScene = new OverlayScreen();
		int page = this.pageIndex;
		// The onClose argument becomes the overlay's onConfirm (result 9) and onAction becomes its
		// onCancel (result 14); the overlay's own onClose is left null.
		overlayScene.onConfirm = onClose;
		overlayScene.onCancel = onAction;
		overlayScene.owner = this;
		overlayScene.container.setLayoutKey(54, -1);
		overlayScene.layout = overlayScene.container.getLayout(54);
		// info.visible picks page 4 with a gate-dependent title in child 4; otherwise page 5 is
		// used with the status text in child 8.
		if (info.visible) {
			overlayScene.layout.page = 4;
		} else {
			overlayScene.layout.page = 5;
		}
		overlayScene.layout.setBounds(0, 0, overlayScene.width, overlayScene.height);
		if (info.visible) {
			CardSprite titleLabel = (CardSprite)overlayScene.layout.getChild(4);
			if (overlayScene.Game.worldState.isGateOpen()) {
				titleLabel.text = TextLookup.lookup(1396038);
			} else {
				titleLabel.text = TextLookup.lookup(1396037);
			}
		} else {
			((CardSprite)overlayScene.layout.getChild(8)).text = ScreenBase.getStatusText();
		}
		Transition transition = new Transition();
		Transition.setup(transition, overlayScene, false, 6, 0, 255);
		View2.attach(overlayScene, transition, 0, 0, overlayScene.layout.width, overlayScene.layout.height);
	}
}
