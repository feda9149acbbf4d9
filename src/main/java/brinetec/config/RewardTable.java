package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Maps a reward code (level * 100 + kind, as the gift panel gets it) to the reward id the reward
 * scene shows. A code with no entry stands for itself.
 */
public final class RewardTable extends Element {
    public ObjectMap ids = new ObjectMap();

    public void put(int code, int rewardId) {
        ids.putObject(String.valueOf(code), Integer.valueOf(rewardId));
    }

    public int lookup(int code) {
        Object id = ids.getObject(String.valueOf(code));
        return id != null ? ((Integer) id).intValue() : code;
    }
}
