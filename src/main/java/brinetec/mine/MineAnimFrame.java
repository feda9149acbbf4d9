/*
 * Plain data: a start point, an end point and an optional board, with no behavior of its own.
 */
package brinetec.mine;

import brinetec.base.Element;
import brinetec.graphics.Board;

public final class MineAnimFrame extends Element {

   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public Board sprite = null;
}
