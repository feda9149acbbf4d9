/*
 * Holds one cell's position in the list, its cooldown end and its state, with 1 counting as open.
 */
package brinetec.magicspace;

import brinetec.base.Element;

public final class Cell extends Element {
   public int index;
   // cooldown end time
   public int endTime;
   public int state;
}
