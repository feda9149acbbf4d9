/*
 * Orders Pet elements by item category, then item id, then star level, then level, all ascending.
 * The first nonzero difference decides the order. The state field is set by callers, but compare
 * never reads it.
 */
package brinetec.petfragment;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.companion.Pet;
import brinetec.registry.Sorter;

// 排序函数
public final class PetFragmentComparator extends Sorter {
  public GameState state;

//==========================================================================

  public PetFragmentComparator() {
  }

  @Override
  public final int compare(Element a, Element b) {
    Pet p1 = (Pet) a;
    Pet p2 = (Pet) b;
    int d = p1.item.category - p2.item.category;
    if (d == 0) {
      d = p1.item.id - p2.item.id;
      if (d == 0) {
        d = p1.getStarLevel() - p2.getStarLevel();
        if (d == 0) {
          d = p1.getLevel() - p2.getLevel();
        }
      }
    }
    return d;
  }
}
