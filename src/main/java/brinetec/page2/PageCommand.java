/*
 * A listener that in mode 1 forwards the value to its PageView's popup listener when one is set
 * and then calls showPopup on that view; other modes ignore the value.
 */
package brinetec.page2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class PageCommand extends Listener {
    public PageView owner;
    public int mode;

    public PageCommand() {
        owner = (PageView) PageCommand.nullElement;
    }

    @Override
    public final void onValue(Element value) {
        switch (mode) {
            case 1:
                if (owner.popup != null) {
                    owner.popup.onValue(value);
                }
                owner.showPopup();
                break;
        }
    }
}
