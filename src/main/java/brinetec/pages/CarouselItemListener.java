/*
 * Handles a carousel entry's callback. In phase 0 a click marks the owning CarouselView as
 * pressed, dismisses it when autoClose is set, and passes the event on to its finishListener;
 * other phases ignore events.
 */
package brinetec.pages;

import brinetec.base.Element;
import brinetec.util.InputState;
import brinetec.view.Listener;

public final class CarouselItemListener extends Listener {
    public int phase;
    public CarouselView owner = (CarouselView) nullElement;

    @Override
    public void handleEvent(Element event) {
        switch (this.phase) {
            case 0:
                if (InputState.isClicked()) {
                    this.owner.pressed = true;
                    if (this.owner.autoClose) {
                        this.owner.dismiss();
                    }
                    if (this.owner.finishListener != null) {
                        this.owner.finishListener.handleEvent(event);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
