package brinetec.caishen;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.ObjectList;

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
}
