/*
 * Orders pets by star level, highest first, and breaks ties by level, highest first. For example,
 * star levels 3 and 5 give 5 - 3 = 2, which puts the five-star pet first; equal star levels fall
 * back to comparing levels.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.registry.Sorter;

public final class EntryTimeComparator extends Sorter {
    @Override
    public final int compare(final Element first, final Element second) {
        final Pet dest = (Pet) first;
        final Pet src = (Pet) second;

        int v1 = dest.getStarLevel();
        int v2 = src.getStarLevel();

        int result = v2 - v1;
        if (result == 0) {
            v2 = src.getLevel();
            v1 = dest.getLevel();

            result = v2 - v1;
        }

        return result;
    }
}
