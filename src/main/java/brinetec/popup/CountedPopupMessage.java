/*
 * Popup for showType 0. canShow answers true while showCount is under 2, raising it each time. It
 * is non-blocking, so the store never saves it.
 */
package brinetec.popup;

public final class CountedPopupMessage extends PopupMessage {

    @Override
    public final boolean canShow() {
        if (showCount >= 2) {
            return false;
        } else {
            return showCount++ == 0 | true;
        }
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }
}
