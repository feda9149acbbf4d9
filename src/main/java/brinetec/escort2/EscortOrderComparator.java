/*
 * Orders escort records by ascending randomSeed, returning the first seed minus the second.
 */
package brinetec.escort2;

import brinetec.base.Element;
import brinetec.escort.EscortRecord;
import brinetec.registry.Sorter;

public final class EscortOrderComparator extends Sorter {

  @Override
  public final int compare(Element obj1, Element obj2) {
    EscortRecord first = (EscortRecord) obj1;
    EscortRecord second = (EscortRecord) obj2;

    return first.randomSeed - second.randomSeed;
  }
}
