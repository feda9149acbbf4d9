/*
 * Orders map entries by the vertical position of their boards, ascending, so entries with a
 * smaller Y come first. If either entry has no board yet, the pair counts as equal and keeps no
 * defined order.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class EntryPositionComparator extends Sorter {
    @Override
    public final int compare(final Element first, final Element second) {
        final MapEntry a0 = (MapEntry) first;
        final MapEntry a1 = (MapEntry) second;

        int result = 0;
        if (a0.view != null && a1.view != null) {
            int v1 = a0.view.posY;
            int v2 = a1.view.posY;

            result = v1 - v2;
        }

        return result;
    }
}
