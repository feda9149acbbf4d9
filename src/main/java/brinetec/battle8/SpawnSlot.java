/*
 * Holds a slot's kind, size and offset as plain fields.
 */
package brinetec.battle8;

import brinetec.base.Element;

public final class SpawnSlot extends Element {
   public int kind;
   public int width;
   public int height;
   public int offsetX;
   public int offsetY;
}
