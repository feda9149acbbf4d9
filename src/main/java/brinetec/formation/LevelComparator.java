/*
 * Orders pets as follows. When minLevel is above 0, pets whose item level is within minLevel come
 * first. After that, higher getLevel comes first, and equal levels are ordered by dateline
 * ascending.
 */
package brinetec.formation;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.registry.Sorter;

public final class LevelComparator
extends Sorter {

  public int minLevel;

  @Override
  public final int compare(Element left, Element right) {
    int cmp = -1;
    Pet p1 = (Pet)left;
    Pet p2 = (Pet)right;
    // pets within the level limit come first
    if (this.minLevel > 0) {
      // For example, with minLevel 10, item levels 8 and 12 give -1, while 12 and 8 give 1.
      if (p1.item.level <= this.minLevel && p2.item.level > this.minLevel) {
        return cmp;
      }
      if (p1.item.level > this.minLevel && p2.item.level <= this.minLevel) {
        return 1;
      }
    }
    int lv1 = p1.getLevel();
    int lv2 = p2.getLevel();
    if (lv1 != lv2) {
      cmp = lv1 > lv2 ? -1 : 1;
    } else {
      cmp = p1.dateline - p2.dateline;
    }
    return cmp;
  }
}
