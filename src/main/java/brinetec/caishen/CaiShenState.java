package brinetec.caishen;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * The fortune-god draw state that CaiShenScene shows and counts: the draws used and allowed, the
 * price of each of the four draws of a round, the extra draws granted, and the draw history that
 * CaiShenRequests fills from reply 7900.
 */
public final class CaiShenState extends Element {
    public int usedDraws;
    public int maxDraws;
    public int extraCount;
    public IntList prices = new IntList();
    public ObjectList history = new ObjectList();

    /** The seed table CaiShen: the four prices of a round, the draws allowed and how long (seconds) they run. */
    public void loadConfig(DataNode node) {
        DataArray array = node.getArray(new TextString("prices"));
        prices.clear();
        for (int i = 0; i < array.size(); i++) {
            prices.add(array.getInt(i));
        }
        maxDraws = node.getInt(new TextString("maxTimes"));
        extraCount = node.getInt(new TextString("duration"));
    }

    /** The player's run (myCaiShen in the village's data): when the draws began and the draws used. */
    public void loadState(DataNode node) {
        if (node == null) {
            return;
        }
        GameState2.getInstance().playerData.energy = node.getInt(new TextString("startTime"));
        usedDraws = node.getInt(new TextString("usedTimes"));
    }
}
