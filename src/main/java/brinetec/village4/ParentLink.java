package brinetec.village4;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

/**
 * Maps each child key to its value, both as text, for one parent pet ID.
 */
public final class ParentLink extends Element {
    /**
     * Child pet links parsed from the "childpId" entries.
     */
    public ObjectMap childLinks = null;
    public int parentId;

    public ParentLink() {
        this.childLinks = new ObjectMap();
    }
}
