/*
 * One counter record for LevelManager: current is decremented and clamped, and max is its reset
 * value.
 */
package brinetec.level;

import brinetec.base.Element;

public final class LevelEntry extends Element {
   public int id;
   public int lv;
   public int current;
   public int max;
   public int previous;

   public LevelEntry() {
   }
}
