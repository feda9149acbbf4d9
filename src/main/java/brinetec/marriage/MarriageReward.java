package brinetec.marriage;

import brinetec.base.Element;

/**
 * What attending a wedding gave: favor and gold, each shown in the reward popup when above zero.
 */
public final class MarriageReward extends Element {
    public int favor;
    public int gold;
}
