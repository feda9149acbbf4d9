/*
 * Pairs an item with the flag deciding whether HuntSubScene loads it.
 */
package brinetec.battle3;

import brinetec.base.Element;
import brinetec.companion.Item;

public final class HuntTarget extends Element {

    public Item target;
    public boolean active;

}
