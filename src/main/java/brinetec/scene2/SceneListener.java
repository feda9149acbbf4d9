/*
 * Dialog callback for a GameScene. Mode 1 forwards the event to the owner's overlay, if one is
 * set, then closes the owner while it is active; other modes do nothing.
 */
package brinetec.scene2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class SceneListener extends Listener {
    public int mode;
    public GameScene owner = (GameScene)nullElement;

    @Override
    public final void onEvent(Element elem) {
        switch(this.mode) {
        case 1:
            if(this.owner.overlay != null) {
                this.owner.overlay.onEvent(elem);
            }

            if(this.owner.active) {
                this.owner.showPopup();
            }
        default:
        }
    }
}
