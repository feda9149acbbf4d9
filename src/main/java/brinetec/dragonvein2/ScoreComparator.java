/*
 * Orders Pet elements by ascending getLevel, returning the level difference, which is negative
 * when a is lower.
 */
package brinetec.dragonvein2;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.registry.Sorter;

// 宠物对象比较器
public final class ScoreComparator extends Sorter {
  @Override
  public final int compare(Element a, Element b) {
    Pet pet = (Pet) a;
    Pet pet1 = (Pet) b;
    return pet.getLevel() - pet1.getLevel();
  }
}
