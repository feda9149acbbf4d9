/*
 * Orders gem elements for sorting. A null goes after any gem, and two nulls tie. Gems run by
 * template id from high to low, then by gemId from low to high, then by level from high to low.
 */
package brinetec.gem2;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class GemComparator extends Sorter {
    @Override
    public int compare(Element a, Element b) {
        int result = 0;
        if (a == null) {
            if (b == null) {
                result = 0;
            } else {
                // A positive result puts the null a after the non-null b.
                result = 1;
            }
        } else if (b == null) {
            result = -1;
        } else {
            GemItem slotA = (GemItem) a;
            GemItem slotB = (GemItem) b;
            PetStats infoA = slotA.getGemInfo();
            PetStats infoB = slotB.getGemInfo();
            // Subtracting in this order gives descending ids: template ids 7 and 3 give 3 - 7 =
            // -4, so the gem with id 7 comes first.
            result = infoB.id - infoA.id;
            if (result == 0) {
                result = slotA.gemId - slotB.gemId;
                if (result == 0) {
                    result = slotB.level - slotA.level;
                }
            }
        }
        return result;
    }
}
