/*
 * Shared lottery state: the pre-draw player snapshot, the last user update from the server, the
 * pool dealt to the nine slots, and the prizes waiting to be revealed.
 */
package brinetec.lotterymodel;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;

public final class LotteryData extends Element {

    public DataNode lotteryTimes;

    public DataNode lotteryOdds;

    public ObjectList villagePrizes = null;

    public ObjectList goodsPrizes = null;

    public LotteryData() {
        this.villagePrizes = new ObjectList();
        this.goodsPrizes = new ObjectList();
    }

}
