package brinetec.guild;

import brinetec.base.Element;

public final class SevenInfo extends Element {
    public int id;
    public int rewardId;
    public int count;
    public int state;
}
