package brinetec.guild;

import brinetec.base.Element;

public final class MemInfo extends Element {
    public int memberId;
    // Guild level needed to add members.
    public int reqGLv;
}
