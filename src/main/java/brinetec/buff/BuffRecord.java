/*
 * One buff entry that UnitConfig.parseConfig fills from each FanJi array element.
 */
package brinetec.buff;

import brinetec.base.Element;

public final class BuffRecord extends Element {
   public int kind;
   public int level;
   public int duration;
   public int stacks;

   public BuffRecord() {
   }
}
