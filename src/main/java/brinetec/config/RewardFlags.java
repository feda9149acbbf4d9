package brinetec.config;

import brinetec.base.Element;
import brinetec.data.DataArray;

/**
 * Whether the mail rewards are on, whether one waits, and the rewards of the last full list.
 */
public final class RewardFlags extends Element {
    public boolean enabled = true;
    public boolean hasReward;
    public DataArray rewards;
    /** Keeps the whole reward list the server sent. */
    public void loadEntire(DataArray list) {
        rewards = list;
        hasReward = list != null && list.size() > 0;
    }
}
