package brinetec.config;

import brinetec.base.Element;

/** The price and the stones of each of the three refining kinds (RefineScene). */
public final class RefinePrices extends Element {
    public int cost1;
    public int stones1;
    public int cost2;
    public int stones2;
    public int cost3;
    public int stones3;
}
