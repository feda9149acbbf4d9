package brinetec.guild;

import brinetec.base.Element;

/**
 * Plain holder of an id and a limit, both starting at zero.
 */
public final class DinnerRewardEx extends Element {
    public int id;
    public int limit;
}
