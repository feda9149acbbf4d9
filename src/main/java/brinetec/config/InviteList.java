package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * The rewards of inviting friends: whether the feature is on, whether the list has come from the
 * server (loaded), and the rewards (RewardItem) in order.
 */
public final class InviteList extends Element {
    public boolean enabled;
    public boolean loaded;
    public ObjectList entries = new ObjectList();
}
