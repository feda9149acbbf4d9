/*
 * Popup for showType 1. canShow is true only while showCount is 0, and it then becomes 1. It
 * blocks, so the store saves it along with its count.
 */
package brinetec.popup;

public final class TimedPopupMessage extends PopupMessage {

    @Override
    public final boolean canShow() {
        if (showCount > 0) {
            return false;
        } else {
            return showCount++ == 0 | true;
        }
    }

    @Override
    public final boolean isBlocking() {
        return true;
    }
}
