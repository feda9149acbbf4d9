package brinetec.config;

import brinetec.base.Element;

/**
 * Whether the mail rewards are on (the invite reward's receive turns them off).
 */
public final class RewardFlags extends Element {
    public boolean enabled = true;
}
