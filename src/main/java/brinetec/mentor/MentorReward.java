/*
 * One reward tier from the rewardM config: its level key and diamond amount.
 */
package brinetec.mentor;

import brinetec.base.Element;

public final class MentorReward extends Element {
    public int diamond;
    public int level;
}
