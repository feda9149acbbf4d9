/*
 * Holds one lottery prize: its influence key, kind index and amount.
 */
package brinetec.lotterymodel;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class GoodsEntry extends Element {

    public TextString influence;

    public int itemType;

    public int num;
}
