package brinetec.guild;

import brinetec.base.Element;

public final class PetInfo extends Element {
    public int petId;
    // Guild level a guild pet needs.
    public int reqGLv;
}
