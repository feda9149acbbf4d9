/*
 * Runs a hex-board game in which the player blocks tiles and a cat tries to reach the outer ring.
 * initBoard lays out an 11 by 11 board in game.catchState. In that board, 0 marks a free tile, 1 a
 * blocked one and 2 the cat, and cursor holds each tile's screen point. onTick turns a tap into a
 * blocked tile and picks the cat's next tile through findPath and considerTile. draw then steps
 * the cat view toward that tile one pixel per frame and starts a request once it arrives.
 * pathQueue holds the pieces drawn over the board, kept in y order by sortQueue.
 */
package brinetec.catchcat;

import brinetec.catching.CatchState;
import brinetec.catching.TextLookup;
import brinetec.graphics.Board;
import brinetec.story.LoadingScene;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class CatchCatScene2 extends Scene {
   /**
    * Background image, scaled once to cover the layout on the first frame it is loaded.
    */
   public Board mapView = null;
   /**
    * Shared sprite for tile bases and blocked pieces; because this one view is drawn many times
    * per frame, each queued piece keeps its own animation frame.
    */
   public Board fxView = null;
   /**
    * The cat's view; its posX and posY are the cat's current screen position, which draw moves
    * toward the cat's tile.
    */
   public Board boardView = null;
   /**
    * Holds brinetec.catching.Rect entries whose left and top are a screen point and whose height
    * is the kind: 0 for a blocked piece, 1 for the cat. It must exist before initBoard runs, since
    * initBoard clears it.
    */
   public ObjectList pathQueue = null;
   public Container scene;
   public Layout sprite;
   public int tileCount;
   /**
    * Index of the cat's tile as row * tileX + col; it is set to the destination as soon as a move
    * is chosen, before the view gets there.
    */
   public int catTile;
   /**
    * The tile the cat left last; considerTile never offers it, and onTick goes back to it only
    * when no other tile qualifies.
    */
   public int prevCatTile;
   /**
    * Pixel size of one tile; initBoard reads both, so they must be set before it runs.
    */
   public int tileWidth;
   public int tileHeight;
   /**
    * True from a tap until the cat view reaches catTile; taps are ignored meanwhile.
    */
   public boolean catMoving;
   /**
    * Number of random blocked tiles initBoard places; it rises by one on an escape, capped at 20,
    * and falls by one when the cat is trapped, never below 0.
    */
   public int catchCount;
   /**
    * Set once the map has been scaled; the map is drawn only on the frames after that.
    */
   public boolean introStarted;

   // Walks from the start tile in one of the six hex directions; when the walk reaches a free
   // border tile, the neighbouring tile of the start in that direction becomes a candidate.
   private IntList findPath(int start, int direction, IntList candidates) {
      // The final step toward the candidate; stepRow starts at -1, so directions 2 and 3 only need
      // to change the column.
      int stepRow = -1;
      int stepCol = 0;
      int col = start % game.catchState.tileX;
      int row = start / game.catchState.tileX;
      int rowDelta = 0;
      int colDelta = 0;
      int index;
      do {
         // Odd rows sit half a tile to the right, so the diagonal steps depend on the current
         // row's parity. For example, direction 2 is (-1,+1) on an odd row but (-1,0) on an even
         // one.
         int parity = row % 2;
         switch (direction) {
         case 1:
            rowDelta = 0;
            colDelta = 1;
            break;
         case 2:
            if (parity == 1) {
               rowDelta = -1;
               colDelta = 1;
               break;
            }
            rowDelta = -1;
            colDelta = 0;
            break;
         case 3:
            if (parity == 0) {
               rowDelta = -1;
               colDelta = -1;
               break;
            }
            rowDelta = -1;
            colDelta = 0;
            break;
         case 4:
            rowDelta = 0;
            colDelta = -1;
            break;
         case 5:
            if (parity == 0) {
               rowDelta = 1;
               colDelta = -1;
               break;
            }
            rowDelta = 1;
            colDelta = 0;
            break;
         case 6:
            if (parity == 1) {
               rowDelta = 1;
               colDelta = 1;
               break;
            }
            rowDelta = 1;
            colDelta = 0;
            break;
         default:
            break;
         }

         col += colDelta;
         row += rowDelta;
         int maxCol = game.catchState.tileX - 2;
         int maxRow = game.catchState.tileY - 2;
         // Any position on the outermost ring ends the walk. With tileX 11, maxCol is 9, so col 0
         // and col 10 both count as border.
         if (col <= 0 || col > maxCol || row <= 0 || row > maxRow) {
            int edge = row * game.catchState.tileX + col;
            // Only a free ring tile opens a path; a blocked one returns the candidates unchanged.
            if (game.catchState.board.get(edge) == 0) {
               // The step is rebuilt from the start row's parity, giving the same delta as the
               // walk's first step, so the candidate is the cat's direct neighbour. Example: from
               // 60 (row 5, col 5), direction 2 passes 50, 39, 29 and 18 and reaches ring tile 8;
               // if all are free, the candidate is 60 + 1 - 11 = 50.
               int startParity = start / game.catchState.tileX % 2;
               switch (direction) {
               case 1:
                  stepRow = 0;
                  stepCol = 1;
                  break;
               case 2:
                  if (startParity == 1) {
                     stepCol = 1;
                  }
                  break;
               case 3:
                  if (startParity == 0) {
                     stepCol = -1;
                  }
                  break;
               case 4:
                  stepCol = -1;
                  stepRow = 0;
                  break;
               case 5:
                  if (startParity == 0) {
                     stepCol = -1;
                     stepRow = 1;
                     break;
                  }
                  stepRow = 1;
                  break;
               case 6:
                  if (startParity == 1) {
                     stepRow = 1;
                     stepCol = 1;
                     break;
                  }
                  stepRow = 1;
                  break;
               default:
                  stepRow = rowDelta;
                  stepCol = colDelta;
                  break;
               }

               candidates = this.considerTile(start + stepCol + game.catchState.tileX * stepRow, candidates);
            }

            return candidates;
         }

         // The walk goes on only across free tiles; a blocked tile stops it with no candidate.
         index = game.catchState.tileX * row + col;
      } while (game.catchState.board.get(index) == 0);

      return candidates;
   }

   // Keeps the free tile farthest from the board centre as the only candidate.
   private IntList considerTile(int tile, IntList candidates) {
      // Rejects indexes off the board, tiles that are not free and the tile the cat just left.
      if (tile >= 0 && tile < this.tileCount && game.catchState.board.get(tile) == 0 && tile != this.prevCatTile) {
         // The list never holds more than one tile, since a tile is added only when the list is
         // empty and is otherwise only replaced.
         if (candidates.size() == 0) {
            candidates.add(tile);
         } else {
            int col = tile % game.catchState.tileX;
            int row = tile / game.catchState.tileX;
            // The same centre, tileX / 2 (5 on this board), is used for rows and columns; distance
            // is the larger of the two offsets.
            int center = game.catchState.tileX / 2;
            int colDistance = MathUtil.abs(center - col);
            int rowDistance = MathUtil.abs(center - row);
            int distance = rowDistance <= colDistance ? colDistance : rowDistance;
            int best = candidates.get(0);
            int bestColDistance = MathUtil.abs(center - best % game.catchState.tileX);
            int bestRowDistance = MathUtil.abs(center - best / game.catchState.tileX);
            // Only a strictly larger distance replaces the kept tile, so ties keep the earlier
            // call's tile. Example: 61 (row 5, col 6) and 50 (row 4, col 6) both score 1, so
            // whichever came first stays.
            if (distance > (bestRowDistance <= bestColDistance ? bestColDistance : bestRowDistance)) {
               candidates.set(0, tile);
            }
         }
      }

      return candidates;
   }

   private void queueMove(int tile, int type) {
      // The piece goes to the tile's screen point, and its kind is stored in the height field.
      Point2 point = (Point2) game.catchState.cursor.get(tile);
      brinetec.catching.Rect entry = new brinetec.catching.Rect();
      entry.left = point.x;
      entry.top = point.y;
      entry.height = type;
      this.pathQueue.add(entry);
      // Sorting at once puts the new piece in the right draw order.
      this.sortQueue();
   }

   private void startRequest(TextString text) {
      // Hands the text to a LoadingScene template together with a task of action 3 that points
      // back to this scene.
      CatchCatTask task = new CatchCatTask();
      task.catchScene2 = this;
      task.action = 3;
      (new LoadingScene()).parseTemplate(text, task);
   }

   // Orders the queued pieces by their y position so that lower pieces are drawn last.
   private void sortQueue() {
      // A bubble sort over size - 1 passes; with zero or one entry, no pass runs.
      int last = this.pathQueue.size() - 1;

      for (int pass = 0; pass < last; ++pass) {
         for (int i = 0; i < last; ++i) {
            brinetec.catching.Rect current = (brinetec.catching.Rect) this.pathQueue.get(i);
            // The cat entry's top is refreshed from the view's current y before each compare, so
            // it sorts by where the cat is now, not by where it was queued.
            if (current.height == 1) {
               current.top = this.boardView.posY;
            }

            int nextIndex = i + 1;
            brinetec.catching.Rect next = (brinetec.catching.Rect) this.pathQueue.get(nextIndex);
            if (next.height == 1) {
               next.top = this.boardView.posY;
            }

            if (current.top > next.top) {
               this.pathQueue.swap(i, nextIndex);
            }
         }
      }

   }

   @Override
   public final Rect createLayer(int id) {
      return null;
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return Scene.createViewFor(this, name, flag);
   }

   @Override
   public final void onShow() {
      Scene.showDefault(this);
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // While moving, the cat steps one pixel per frame on each axis toward the target, so
      // diagonal moves advance on both axes at once.
      if (this.catMoving) {
         Point2 target = (Point2) game.catchState.cursor.get(this.catTile);
         Point2 current = new Point2();
         current.x = this.boardView.posX;
         current.y = this.boardView.posY;
         // On arrival, a cat on the outer ring has escaped. When onTick found no move, catTile is
         // unchanged, so this branch runs on the very next frame.
         if (current.x == target.x && current.y == target.y) {
            int col = this.catTile % game.catchState.tileX;
            int row = this.catTile / game.catchState.tileX;
            int lastCol = game.catchState.tileX - 1;
            int lastRow = game.catchState.tileY - 1;
            if (col == 0 || col == lastCol || row == 0 || row == lastRow) {
               ++this.catchCount;
               if (this.catchCount > 20) {
                  this.catchCount = 20;
               }

               this.startRequest(TextLookup.getText(1306818));
            }

            this.boardView.setAction(0);
            this.catMoving = false;
         } else {
            if (current.x > target.x) {
               // Facing 0 goes with moving left; the view flips whenever its facing disagrees with
               // the horizontal direction.
               if (this.boardView.facing != 0) {
                  this.boardView.flip();
               }

               --current.x;
            } else if (current.x < target.x) {
               if (this.boardView.facing == 0) {
                  this.boardView.flip();
               }

               ++current.x;
            }

            if (current.y > target.y) {
               --current.y;
            } else if (current.y < target.y) {
               ++current.y;
            }

            this.boardView.setPosition(current.x, current.y);
            // Re-sorted every step, because the cat's changing y moves it among the pieces.
            this.sortQueue();
         }
      }

      if (this.introStarted) {
         this.mapView.draw(canvas, 0, 0);
      } else if (this.mapView.resource.isLoaded()) {
         this.introStarted = true;
         int screenWidth = ScreenMetrics.getLayoutWidth();
         int screenHeight = ScreenMetrics.getLayoutHeight();
         // The larger ratio times 10000 makes the image cover the layout in both directions.
         // Example: a 480 by 800 layout and a 640 by 960 image give 7500 and 8333, so 8333 is
         // used.
         int scale = MathUtil.max(screenWidth * 10000 / this.mapView.image.width, screenHeight * 10000 / this.mapView.image.height);
         this.mapView.scaleX = scale;
         this.mapView.scaleY = this.mapView.scaleX;
         int centerX = screenWidth / 2;
         int centerY = screenHeight / 2;
         this.mapView.setPosition(centerX, centerY);
      }

      if (this.fxView.resource.isLoaded()) {
         int tileTotal = game.catchState.cursor.size();

         for (int tile = 0; tile < tileTotal; ++tile) {
            // Free tiles and the cat's tile get a base drawn at their point; blocked tiles only
            // reset the action, since their piece is drawn from pathQueue.
            switch (game.catchState.board.get(tile)) {
            case 0:
            case 2: {
               this.fxView.setAction(0);
               Point2 point = (Point2) game.catchState.cursor.get(tile);
               this.fxView.draw(canvas, point.x, point.y);
               break;
            }
            case 1:
               this.fxView.setAction(0);
               break;
            default:
               break;
            }
         }

         int queued = this.pathQueue.size();

         for (int i = 0; i < queued; ++i) {
            brinetec.catching.Rect entry = (brinetec.catching.Rect) this.pathQueue.get(i);
            switch (entry.height) {
            case 0:
               // The piece's saved frame is restored, advanced and saved back into width, so every
               // piece animates on its own despite the shared view.
               this.fxView.setActionFrame(1, entry.width);
               this.fxView.nextFrame();
               entry.width = this.fxView.frame;
               this.fxView.draw(canvas, entry.left, entry.top);
               break;
            case 1:
               if (this.boardView.resource.isLoaded()) {
                  // The cat's scale is set again on every frame before it is drawn.
                  this.boardView.scaleX = 4000;
                  this.boardView.scaleY = 4000;
                  this.boardView.draw(canvas, -2, 4);
                  this.boardView.update();
               }
               break;
            default:
               break;
            }
         }
      }

      this.sprite.x = 0;
      this.sprite.y = 0;
      // The overlay layout sits at the scene origin and uses the scene's combined alpha.
      this.sprite.alpha = Canvas2.combine(alpha, parentAlpha);
      this.sprite.draw(canvas);
      Scene.paintDefault(this, canvas);
   }

   @Override
   public final void attachListener(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void attachView(View2 view, Event event) {
      Scene.attachDefault(this, view, event);
   }

   @Override
   public final void onTick() {
      Scene.beginTick(this);

      Transition transition;
      // Pressed id 10 closes this scene through its parent.
      switch (this.sprite.getPressedId()) {
      case 10:
         transition = new Transition();
         Transition.init(transition, this, true, 1, 255, 0);
         parent.close(this, transition);
         break;
      default:
         break;
      }

      // Taps are ignored while the cat is still moving.
      if (!this.catMoving && InputState.isReleased(134217728)) {
         Point2 touch = new Point2();
         touch.x = InputState.getCurX();
         touch.y = InputState.getCurY();
         int count = game.catchState.cursor.size();

         int tile;
         // The first tile whose point lies within 15 of the touch is taken; if none does, the loop
         // ends at count and tile becomes -1.
         for (tile = 0; tile < count; ++tile) {
            Point2 point = (Point2) game.catchState.cursor.get(tile);
            if (CatchState.distance(touch, point) <= 15) {
               break;
            }
         }

         tile = tile != count ? tile : -1;
         // Only a free tile can be blocked; taps on the cat or on blocked tiles do nothing.
         if (tile != -1 && game.catchState.board.get(tile) == 0) {
            game.catchState.board.set(tile, 1);
            this.queueMove(tile, 0);
            IntList candidates = new IntList();
            int cat = this.catTile;
            int rowShift;
            // rowShift is the column offset of the four diagonal neighbours: odd rows are shifted
            // right, so their diagonals are at +1, and even rows' at -1.
            if (cat / game.catchState.tileX % 2 == 0) {
               rowShift = -1;
            } else {
               rowShift = 1;
            }

            // The first choice is a neighbour on a straight free line to a free ring tile; among
            // those, the one farthest from the centre is kept.
            candidates = this.findPath(cat, 1, candidates);
            candidates = this.findPath(cat, 2, candidates);
            candidates = this.findPath(cat, 3, candidates);
            candidates = this.findPath(cat, 4, candidates);
            candidates = this.findPath(cat, 5, candidates);
            candidates = this.findPath(cat, 6, candidates);
            // With no open line, any free neighbour is tried, again keeping the one farthest from
            // the centre.
            if (candidates.size() == 0) {
               candidates = this.considerTile(cat - 1, candidates);
               candidates = this.considerTile(cat + 1, candidates);
               candidates = this.considerTile(cat - game.catchState.tileX, candidates);
               candidates = this.considerTile(cat + rowShift - game.catchState.tileX, candidates);
               candidates = this.considerTile(rowShift + cat + game.catchState.tileX, candidates);
               candidates = this.considerTile(game.catchState.tileX + cat, candidates);
            }

            // The list holds at most one tile at this point.
            int size = candidates.size();
            int next;
            if (size > 0) {
               next = candidates.get(game.random.nextInt(0, size));
            } else if (game.catchState.board.get(this.prevCatTile) == 0) {
               next = this.prevCatTile;
            } else {
               // No free neighbour means the cat is trapped: the count drops by one and the
               // trapped request starts, while catTile stays put.
               --this.catchCount;
               if (this.catchCount < 0) {
                  this.catchCount = 0;
               }

               this.startRequest(TextLookup.getText(1306810));
               next = -1;
            }

            if (next != -1) {
               // The old tile is freed and the new one marked before the view moves, so the next
               // tap already sees the cat at its destination.
               game.catchState.board.set(this.catTile, 0);
               this.prevCatTile = this.catTile;
               this.catTile = next;
               game.catchState.board.set(this.catTile, 2);
            }

            // This is set even when trapped; draw then ends the move on the next frame, because
            // the view is already at catTile.
            this.catMoving = true;
            this.boardView.setAction(2);
         }
      }

      Scene.endTick(this);
   }

   @Override
   public final void detachView(View2 view, Event event) {
      Scene.detachDefault(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isBusy(this);
   }

   /**
    * Builds a fresh 11 by 11 board with the cat on the centre tile 60 (row 5, col 5), computes
    * every tile's screen point, then blocks catchCount random free tiles.
    */
   public final void initBoard() {
      this.pathQueue.clear();
      game.catchState.tileX = 11;
      game.catchState.tileY = 11;
      this.tileCount = game.catchState.tileX * game.catchState.tileY;
      // Here catchState.tileWidth and tileHeight hold the whole board's size, not one tile's.
      game.catchState.tileWidth = game.catchState.tileX * this.tileWidth;
      game.catchState.tileHeight = game.catchState.tileY * this.tileHeight;
      int screenWidth = ScreenMetrics.getLayoutWidth();
      int screenHeight = ScreenMetrics.getLayoutHeight();
      // The origin centres the board in the layout, then shifts it left by one and a half tiles
      // and up by one tile. Example: with 33 by 21 tiles the board is 363 by 231, so originX is
      // (width - 363) / 2 - 49.
      int originX = (screenWidth - game.catchState.tileWidth) / 2 - this.tileWidth - this.tileWidth / 2;
      int originY = (screenHeight - game.catchState.tileHeight) / 2 - this.tileHeight;
      game.catchState.board = new IntList();
      game.catchState.board.setSize(this.tileCount);
      game.catchState.board.set(60, 2);
      this.catTile = 60;
      this.prevCatTile = 60;
      game.catchState.cursor = new ObjectList();

      for (int tile = 0; tile < this.tileCount; ++tile) {
         int col = tile % game.catchState.tileX;
         int row = tile / game.catchState.tileX;
         int x;
         // Each column spans tileWidth + tileWidth * 10 / 35, which is 33 + 9 = 42 for tileWidth
         // 33. Odd rows start 16 + 4 = 20 further right, about half a column. Tile 60 gets x = 20
         // + 210 + 10 = 240 and y = 105 + 58, each plus the origin.
         if (row % 2 == 0) {
            int base = this.tileWidth * col;
            x = col * (this.tileWidth * 10 / 35) + base;
         } else {
            int base = this.tileWidth / 2 + this.tileWidth / 7 + this.tileWidth * col;
            x = col * (this.tileWidth * 10 / 35) + base;
         }

         int y = row * this.tileHeight;
         x += 10;
         Point2 point = new Point2();
         point.x = x + originX;
         point.y = y + 58 + originY;
         game.catchState.cursor.add(point);
      }

      int placed = 0;
      // Random tiles are retried until catchCount free ones are blocked and queued; tile 60
      // already holds the cat, so it is never picked.
      while (placed < this.catchCount) {
         int tile = game.random.nextInt(0, this.tileCount);
         if (game.catchState.board.get(tile) == 0) {
            game.catchState.board.set(tile, 1);
            this.queueMove(tile, 0);
            placed++;
         }
      }

      // The cat view is positioned before it is queued, since sortQueue reads its current y for
      // the cat entry.
      Point2 catPoint = (Point2) game.catchState.cursor.get(this.catTile);
      this.boardView.setPosition(catPoint.x, catPoint.y);
      this.queueMove(60, 1);
   }
}
