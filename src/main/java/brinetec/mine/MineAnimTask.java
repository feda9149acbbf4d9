/*
 * Plain data: a position, a board, a MineAnimFrame and a state field that starts at -1.
 */
package brinetec.mine;

import brinetec.base.Element;
import brinetec.graphics.Board;

public final class MineAnimTask extends Element {

   public int posX;
   public Board frameSprite = null;
   public int posY;
   public MineAnimFrame frame;
   public int state = -1;
}
