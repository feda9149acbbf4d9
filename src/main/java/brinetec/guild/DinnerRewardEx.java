package brinetec.guild;

import brinetec.base.Element;

/**
 * Plain holder of an id and a limit, both starting at zero.
 */
public final class DinnerRewardEx extends Element {
    public int id;
    public int limit;
    // Mana and reputation the reward changes.
    public int manaDelta;
    public int repDelta;
}
