/*
 * Reads one gift stuff's id, description and price from a node. No field has a presence check, so
 * each call sets all three.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class StuffInfo extends Element {
    public int stuffId;
    public TextString desc;
    public int price;

    public final void parse(DataNode n) {
        TextString s = new TextString();
        
        s.setValue("giftStuffId");
        this.stuffId = n.getInt(s);

        s.setValue("desc");
        this.desc = n.getString(s);

        s.setValue("price");
        this.price = n.getInt(s);
    }
}
