/*
 * Forwards a notification to a PageScene: mode 0 refreshes its header, mode 1 re-runs its listener
 * setup, and any other mode does nothing. The element passed to notify is ignored. The constructor
 * sets owner only to the shared null element, so configure must be called before notify.
 */
package brinetec.pm;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class PageListener extends Listener {
    public PageScene owner;
    public int mode;

    public PageListener() { this.owner = (PageScene)PageListener.nullElement; }

    public final void configure(PageScene owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void notify(Element target) {
        switch (this.mode) {
            case 0:
                this.owner.refreshHeader();
                break;
            case 1:
                this.owner.buildListeners();
                break;
        }
    }
}
