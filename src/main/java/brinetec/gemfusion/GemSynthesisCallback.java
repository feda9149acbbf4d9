/*
 * Answer handler for the synthesis screen's confirm dialog: in state 0 it gives the owner's gem to
 * onConfirm, if set, and closes the owner; other states do nothing.
 */
package brinetec.gemfusion;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class GemSynthesisCallback extends Listener {
	public int state;
	public GemSynthesisScreen owner = (GemSynthesisScreen) GemSynthesisCallback.nullElement;

	@Override
	public final void handle(Element element) {
		switch (this.state) {
		case 0: {
			GemSynthesisScreen screen = this.owner;
			if (screen.onConfirm != null) {
				screen.onConfirm.handle(screen.gemInventory);
			}

			screen.close();
			break;
		}
		default:
			break;
		}
	}
}
