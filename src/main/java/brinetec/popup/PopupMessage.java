/*
 * One timed popup message read from a server node, together with how it may be shown. parse picks
 * the subclass from showType. isActive tests the time window, and the subclasses decide showing
 * and blocking. PopupMessageStore compares, keeps and saves these objects.
 */
package brinetec.popup;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public class PopupMessage extends Element {
    public TextString message;
    public int dateline;
    public int endDateline;
    /**
     * Counts showings so far. The subclasses' canShow raises it, and it starts from the server's
     * or the saved value.
     */
    public int showCount;
    public int shownAt;
    public int showType;

    public PopupMessage() {
        this.message = new TextString();
    }

    /**
     * Chooses the subclass by showType: 0 gives a CountedPopupMessage and 1 a TimedPopupMessage.
     * Any other value gives this base class, whose canShow is always false. The same node keys are
     * written back by PopupMessageStore.saveMessages.
     */
    public static PopupMessage parse(DataNode node) {
        PopupMessage result = null;
        TextString showTypeKey = new TextString("showType");
        int showType = node.getInt(showTypeKey);

        switch (showType) {
            case 0:
                result = new CountedPopupMessage();
                break;
            case 1:
                result = new TimedPopupMessage();
                break;
            default:
                result = new PopupMessage();
                break;
        }

        result.showType = showType;

        TextString messageKey = new TextString("message");
        TextString datelineKey = new TextString("dateline");
        TextString endDatelineKey = new TextString("endDateline");
        TextString showCountKey = new TextString("showCount");

        result.message = node.getText(messageKey);
        result.dateline = node.getInt(datelineKey);
        result.endDateline = node.getInt(endDatelineKey);
        result.showCount = node.getInt(showCountKey);

        return result;
    }

    /**
     * The window includes dateline and excludes endDateline. With dateline 100 and endDateline
     * 200, times 100 to 199 are active and 200 is not.
     */
    public static boolean isActive(PopupMessage msg, int currentTime) {
        return msg.endDateline > currentTime && msg.dateline <= currentTime;
    }

    /**
     * The base type never shows. Only the subclasses return true.
     */
    public boolean canShow() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }
}
