package brinetec.mission;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * The most of one mana item (max) that the player may hold; the village shop shows "owned of
 * max" for items 1 and 3.
 */
public final class MissionLimit extends Element {
    public int max;

    /** The limits by item id; an id asked for the first time gets a limit of 0. */
    public static final class Table extends Element {
        private final ObjectMap byId = new ObjectMap();

        public MissionLimit get(int itemId) {
            TextString key = TextString.ofInt(itemId);
            MissionLimit limit = (MissionLimit) byId.getValue(key);
            if (limit == null) {
                limit = new MissionLimit();
                byId.put(key, limit);
            }
            return limit;
        }
    }
}
