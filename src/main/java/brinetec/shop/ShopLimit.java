package brinetec.shop;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ShopLimit extends Element {
    public int limit;
    public int fbValue;  // "FB" value read from a server response

    /**
     * Returns the limit minus the current counter value.
     */
    public final int remainingCount() {
        // Not clamped at zero: with limit 100 and a counter of 130 this returns -30.
        int counter = GameState2.getInstance().calendarEnd.seconds();
        return limit - counter;
    }

    /**
     * Read the "FB" value from a DataNode, if it is present.
     */
    public final void readFbValue(DataNode node) {
        // fbValue keeps its previous value when the node is null or has no "FB" key.
        if (node != null) {
            TextString key = new TextString("FB");
            if (node.has(key)) {
                fbValue = node.getInt(key);
            }
        }
    }
}
