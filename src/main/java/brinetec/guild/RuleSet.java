/*
 * Holds a rule set's two reward lists and two rule lists, all created empty. matchesFirst and
 * matchesSecond report whether any rule in the matching list accepts a RewardEntry through its
 * matches method.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class RuleSet extends Element {
    public int ruleId;
    public ObjectList firstRewards;
    public ObjectList secondRewards;
    public ObjectList firstRules;
    public ObjectList secondRules;

    public RuleSet() {
        this.firstRewards = null;
        this.secondRewards = null;
        this.firstRules = null;
        this.secondRules = null;
        this.firstRewards = new ObjectList();
        this.secondRewards = new ObjectList();
        this.firstRules = new ObjectList();
        this.secondRules = new ObjectList();
    }

    // Rules are checked from the last one to the first.
    public final boolean matchesFirst(RewardEntry r) {
        int count = this.firstRules.size();
        // The scan stops at the first hit, so the result is true if any rule matches; an empty
        // list gives false.
        for (int i = count - 1; i >= 0; i--) {
            if (((RewardEntry) this.firstRules.get(i)).matches(r)) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesSecond(RewardEntry r) {
        int count = this.secondRules.size();
        // The same backward scan as matchesFirst, over secondRules.
        for (int i = count - 1; i >= 0; i--) {
            if (((RewardEntry) this.secondRules.get(i)).matches(r)) {
                return true;
            }
        }
        return false;
    }
}
