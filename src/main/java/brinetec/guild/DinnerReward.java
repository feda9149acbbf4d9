package brinetec.guild;

import brinetec.base.Element;

/**
 * Plain holder of an id and an amount, both starting at zero.
 */
public final class DinnerReward extends Element {
    public int id;
    public int amount;
    // Mana and reputation the reward changes.
    public int manaDelta;
    public int repDelta;
}
