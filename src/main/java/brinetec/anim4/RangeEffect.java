/*
 * Plain holder of four integers; AiState's state 1 fills it and attaches it to a slot marker.
 */
package brinetec.anim4;

import brinetec.base.Element;

public final class RangeEffect extends Element {
   public int minX;
   public int maxX;
   public int step;
   public int ratio;

   public RangeEffect() {
   }
}
