package brinetec.village2;

import brinetec.evolve.Counter;
import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * Stuff ID comparator for sorting stuff list by id.
 */
public final class StuffIdComparator extends Sorter {
    @Override
    public final int compare(Element first, Element second) {
        Counter st1 = (Counter) first;
        Counter st2 = (Counter) second;
        // Orders ascending by id: negative when the first id is smaller.
        return st1.id - st2.id;
    }
}
