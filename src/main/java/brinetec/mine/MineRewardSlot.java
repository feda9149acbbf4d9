/*
 * Plain data pairing a MineItem with a count and a weight.
 */
package brinetec.mine;

import brinetec.base.Element;

public final class MineRewardSlot extends Element {

   public int weight;
   public MineItem item;
   public int count;
}
