package brinetec.guild;

import brinetec.base.Element;

public final class SevenInfo extends Element {
    public int id;
    public int rewardId;
    public int count;
    public int state;
    // As the server's "seven" node gives them.
    public int buyFb;
    public int reqGLv;
    public int repA;
    public int repB;
}
