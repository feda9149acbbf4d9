/*
 * Draws the scene's mine grid onto a canvas, converting between screen and board coordinates with
 * a scale of scaleNum/scaleDen around a screen offset and a scrolled origin. drawBoard stores the
 * scroll and works out the board rectangle that is on screen. It then walks the grid diagonal by
 * diagonal, skips sprites outside that rectangle, and draws each visible cell with an animation
 * chosen from its state, plus its number where one is due.
 */
package brinetec.mine2;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.mine.MineAnimFrame;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class BoardPainter extends Element {
   /**
    * Supplies the cell grid (mapModel.cells) and cell positions; it starts as the cast
    * nullElement, so it must be replaced before drawBoard runs.
    */
   public MineScene palette;
   /**
    * The scale is scaleNum/scaleDen in integer arithmetic; both start at 1, and the
    * screen-to-board methods divide by scaleNum.
    */
   public int scaleNum;
   public int scaleDen;
   public int backColor;
   public int tileWidth;
   public int tileHeight;
   public short offsetX;
   public short offsetY;
   public short cellSpanX;
   public short cellSpanY;
   public int originX;
   public int originY;
   public byte hoverX;
   public byte hoverY;
   public byte markX;
   public byte markY;
   public byte cellX;
   public byte cellY;
   /** Board shake drawn by MineScene: amplitude, direction (even vertical, odd horizontal), period and frames left. */
   public byte shakeAmp;
   public byte shakeDir;
   public byte shakeLen;
   public byte shakeFrames;

   public BoardPainter() {
      this.palette = (MineScene)nullElement;
      this.scaleNum = 1;
      this.scaleDen = 1;
      this.backColor = -16777216;
      this.tileWidth = ScreenMetrics.getLayoutWidth();
      this.tileHeight = ScreenMetrics.getLayoutHeight();
   }

   /**
    * Screen to board x: removes the offset, undoes the scale, then adds the scrolled origin. With
    * offsetX 10, scale 2/1, originX 0 and cellX 5, screen 30 gives 20*1/2 + 0 - 5 = 5.
    */
   public final int cellToX(int screen) {
      return (screen - this.offsetX) * this.scaleDen / this.scaleNum + this.originX - this.cellX;
   }

   public final int cellToY(int screen) {
      return (screen - this.offsetY) * this.scaleDen / this.scaleNum + this.originY - this.cellY;
   }

   /**
    * Inverse of cellToX: with the same values, board 5 gives 10 + (5 - 0 + 5) * 2 = 30.
    */
   public final int screenX(int position) {
      return this.offsetX + (this.cellX - this.originX + position) * this.scaleNum / this.scaleDen;
   }

   public final int screenY(int position) {
      return this.offsetY + (this.cellY - this.originY + position) * this.scaleNum / this.scaleDen;
   }

   public final void drawBoard(Canvas2 canvas, int scrollX, int scrollY) {
      // Stored first because cellToX/cellToY and screenX/screenY below read cellX/cellY.
      this.cellX = (byte)scrollX;
      this.cellY = (byte)scrollY;
      int shiftX = this.originX - this.cellX;
      int shiftY = this.originY - this.cellY;
      Rect view = new Rect();
      view.x = this.cellToX(0);
      view.y = this.cellToY(0);
      // Board-space rectangle on screen, used to cull sprites; its corner is the board point under
      // screen (0,0).
      view.width = this.tileWidth * this.scaleDen / this.scaleNum;
      view.height = this.tileHeight * this.scaleDen / this.scaleNum;
      int size = this.palette.mapModel.cells.size();
      // Diagonal d holds the cells with row + column == d, and a grid of size n has 2n - 1 of
      // them; cells drawn later are painted over earlier ones.
      int diagonals = size * 2 - 1;
      int diagonal = 0;

      // the grid is drawn one diagonal after another
      while(diagonal < diagonals) {
         int row = 0;
         int column = 0;
         // Diagonals from n onward start on the last column: for n 3, diagonal 3 starts at row 1,
         // column 2.
         if (diagonal >= size) {
            row = diagonal - size + 1;
            column = diagonal - row;
         } else {
            column = diagonal;
         }

         while(true) {
            MineAnimFrame cell = (MineAnimFrame)((ObjectList)this.palette.mapModel.cells.get(row)).get(column);
            cell.sprite.setAnimation(2);
            cell.sprite.update();
            Board sprite = cell.sprite;
            // A sprite stays hidden unless it is visible and its bounds, moved by its position and
            // raised by lift, overlap the view rectangle.
            boolean hidden = true;
            if (sprite.visible) {
               if (sprite.x + sprite.bounds.x >= view.x + view.width) {
                  hidden = true;
               } else if (sprite.x + sprite.bounds.x + sprite.bounds.width <= view.x) {
                  hidden = true;
               } else if (sprite.y - sprite.lift + sprite.bounds.y >= view.y + view.height) {
                  hidden = true;
               } else {
                  hidden = false;
                  if (sprite.y - sprite.lift + sprite.bounds.y + sprite.bounds.height <= view.y) {
                     hidden = true;
                  }
               }
            }

            if (!hidden) {
               // startX is the cell state: 0 and 1 keep animation 2, while 2 uses animation 3 when
               // endY holds a number and 4 otherwise.
               int state = cell.startX;
               switch(state) {
               case 0:
               case 1:
                  cell.sprite.setAnimation(2);
                  break;
               case 2:
                  if (cell.endY > 0) {
                     cell.sprite.setAnimation(3);
                  } else {
                     cell.sprite.setAnimation(4);
                  }
                  break;
               default:
                  break;
               }

               cell.sprite.draw(canvas, this.offsetX, this.offsetY, shiftX, shiftY, this.scaleNum, this.scaleDen);
               state = cell.startX;
               switch(state) {
               case 2:
                  if (cell.endY > 0) {
                     // The number goes 15 pixels above the cell's board position converted to
                     // screen.
                     Point2 position = this.palette.getCellPosition(cell.startY, cell.endX);
                     int textX = this.screenX(position.x);
                     int textY = this.screenY(position.y) - 15;
                     TextString label = TextString.ofInt(cell.endY);
                     Canvas2.setFont(14);
                     canvas.drawString(label, -1, -16777216, textX, textY, 1, 1, 0, 3);
                  }
                  break;
               default:
                  break;
               }
            }

            // A diagonal ends when row reaches d (column 0) or the last row; each step moves one
            // row down and one column left.
            if (row == diagonal || row == size - 1) {
               ++diagonal;
               break;
            }

            ++row;
            --column;
         }
      }
   }
}
