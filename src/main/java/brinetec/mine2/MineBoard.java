/*
 * Keeps a square grid of animated cells and a list of slots that each place one item on a cell.
 * load either generates a new board or rebuilds one from the '|' separated text in the game's mine
 * state. A new board takes every level-0 item, fills up to six by level-based random picks, and
 * puts each item on its own random cell. serialize writes the same text back, with modes that mask
 * the hovered cell or hide the mines. The lookup methods read the grid and slots that load builds,
 * so load has to run first.
 */
package brinetec.mine2;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.mine.MineAnimFrame;
import brinetec.mine.MineAnimTask;
import brinetec.mine.MineItem;
import brinetec.mine.MineRewardSlot;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

public final class MineBoard extends Element {
   public MineScene owner;
   /**
    * Rows indexed by y, each a list of MineAnimFrame indexed by x; a cell keeps its x in startY,
    * its y in endX, its state in startX (1 for a cell holding a mine) and its number in endY.
    */
   public ObjectList cells;
   /**
    * MineRewardSlot list; each slot's item sits at column weight, row count.
    */
   public ObjectList mines;
   public ObjectList flagCells;
   public ObjectList history;
   /**
    * Side length used when generating; loading a save replaces it with the saved size.
    */
   public int gridSize;
   public int cellPixels;
   public int margin;
   public MineAnimTask cursor;
   /**
    * Loaded from the style pack in load and used to create each cell's sprite.
    */
   public Music generator;
   public int cursorX;
   public int cursorY;
   /**
    * Cell whose x (startY) and y (endX) serialize mode 1 masks.
    */
   public MineAnimFrame hoverCell;

   public MineBoard() {
      this.owner = (MineScene)nullElement;
      this.cells = null;
      this.mines = null;
      this.flagCells = null;
      this.history = null;
      this.gridSize = 8;
      this.cellPixels = 80;
      this.margin = 40;
   }

   /**
    * Number of rows times cellPixels; with the default 8 rows and 80 that is 640.
    */
   public final int cellCount() {
      return this.cells.size() * this.cellPixels;
   }

   /**
    * Both coordinates are checked against the row count, since the grid is square; anything
    * outside it gives null.
    */
   public final MineAnimFrame getCell(int x, int y) {
      return x >= 0 && y >= 0 && x < this.cells.size() && y < this.cells.size() ? (MineAnimFrame)((ObjectList)this.cells.get(y)).get(x) : null;
   }

   // writes the cell states, the mines and the cell numbers, separated by '|'
   public final TextString serialize(int mode) {
      // Writes the size, then size*size states row by row, the mine count, an id|x|y triple per
      // mine, and finally size*size numbers, in the order load reads them. A 2×2 board with one
      // mine of id 5 at (1,0) in mode 0 gives 2|0|1|0|0|1|5|1|0, followed by the four numbers.
      int size = this.cells.size();
      TextString text = TextString.ofInt(size);

      for(int y = 0; y < size; ++y) {
         ObjectList row = (ObjectList)this.cells.get(y);

         for(int x = 0; x < size; ++x) {
            MineAnimFrame cell = (MineAnimFrame)row.get(x);
            int state = 0;
            // Mode 0 writes each state as it is, mode 1 writes 2 for the hovered cell, and mode 2
            // writes 2 for each cell holding a mine; any other mode writes 0.
            switch(mode) {
            case 0:
               state = cell.startX;
               break;
            case 1:
               if (x == this.hoverCell.startY && y == this.hoverCell.endX) {
                  state = 2;
               } else {
                  state = cell.startX;
               }
               break;
            case 2:
               MineItem mine = this.findMineAt(x, y);
               if (mine != null) {
                  state = 2;
               } else {
                  state = cell.startX;
               }
            }

            text = text.appendString("|").appendInt(state);
         }
      }

      int mineCount = this.mines.size();
      boolean anySkipped = false;
      TextString mineText = new TextString();

      for(int index = 0; index < mineCount; ++index) {
         MineRewardSlot slot = (MineRewardSlot)this.mines.get(index);
         boolean skip = false;
         // Mode 1 leaves out a mine on the hovered cell and mode 2 leaves out all mines, so the
         // count written below drops to match.
         switch(mode) {
         case 1:
            if (slot.weight == this.hoverCell.startY && slot.count == this.hoverCell.endX) {
               skip = true;
               anySkipped = true;
            }
            break;
         case 2:
            skip = true;
            anySkipped = true;
         }

         if (!skip) {
            mineText = mineText.appendString("|").appendInt(slot.item.itemId).appendString("|").appendInt(slot.weight).appendString("|").appendInt(slot.count);
         }
      }

      TextString withSeparator = text.appendString("|");
      int savedCount = mineCount;
      switch(mode) {
      case 1:
         if (anySkipped) {
            // One is subtracted however many slots matched; generated boards place each slot on a
            // distinct cell, so at most one matches there.
            savedCount = mineCount - 1;
         }
         break;
      case 2:
         savedCount = 0;
      }

      text = withSeparator.appendInt(savedCount).append2(mineText);

      for(int y = 0; y < size; ++y) {
         ObjectList row = (ObjectList)this.cells.get(y);

         for(int x = 0; x < size; ++x) {
            MineAnimFrame cell = (MineAnimFrame)row.get(x);
            // Modes other than 0, 1 and 2 write -1 for every number.
            int number = -1;
            switch(mode) {
            case 0:
               number = cell.endY;
               break;
            case 1:
               boolean hovered = false;
               if (x == this.hoverCell.startY && y == this.hoverCell.endX) {
                  hovered = true;
               }

               // The hovered cell's number is recomputed as the larger of the x and y gaps to the
               // nearest cell in state 1, starting from gridSize when there is none; a mine at
               // (2,5) seen from (4,4) gives max(2, 1) = 2.
               if (hovered) {
                  ObjectList minePositions = new ObjectList();

                  for(int gridY = 0; gridY < this.gridSize; ++gridY) {
                     ObjectList gridRow = (ObjectList)this.cells.get(gridY);

                     for(int gridX = 0; gridX < this.gridSize; ++gridX) {
                        MineAnimFrame other = (MineAnimFrame)gridRow.get(gridX);
                        switch(other.startX) {
                        case 1:
                           Point2 position = new Point2();
                           position.x = gridX;
                           position.y = gridY;
                           minePositions.add(position);
                           break;
                        default:
                           break;
                        }
                     }
                  }

                  int positionCount = minePositions.size();
                  number = this.gridSize;

                  for(int index = 0; index < positionCount; ++index) {
                     Point2 position = (Point2)minePositions.get(index);
                     int distance = MathUtil.max(MathUtil.abs(position.x - x), MathUtil.abs(position.y - y));
                     if (distance < number) {
                        number = distance;
                     }
                  }
               } else {
                  number = cell.endY;
               }
               break;
            case 2:
               number = cell.endY;
            }

            text = text.appendString("|").appendInt(number);
         }
      }

      return text;
   }

   /**
    * Same distance measured to the slots instead of the cell states; with no slots, or all of them
    * gridSize or more away, it returns gridSize. A mine at (3,5) and a query at (1,2) give max(2,
    * 3) = 3.
    */
   public final int nearestMineDistance(int x, int y) {
      int mineCount = this.mines.size();
      int nearest = this.gridSize;

      for(int index = 0; index < mineCount; ++index) {
         MineRewardSlot slot = (MineRewardSlot)this.mines.get(index);
         int distance = MathUtil.max(MathUtil.abs(slot.weight - x), MathUtil.abs(slot.count - y));
         if (distance < nearest) {
            nearest = distance;
         }
      }

      return nearest;
   }

   /**
    * Returns the item of the first slot on that cell, or null when none is there.
    */
   public final MineItem findMineAt(int x, int y) {
      int mineCount = this.mines.size();

      for(int index = 0; index < mineCount; ++index) {
         MineRewardSlot slot = (MineRewardSlot)this.mines.get(index);
         if (slot.weight == x && slot.count == y) {
            return slot.item;
         }
      }

      return null;
   }

   public final void load(MineScene scene) {
      this.owner = scene;
      // An empty saved config means a new board is generated; otherwise the saved text is parsed.
      TextString saved = scene.game.mineState.mineConfig;
      TextString styleFile = new TextString("mineSyle.pak");
      this.generator = new Music();
      this.generator.load(styleFile);
      if (GameState2.isEmpty(saved)) {
         IntList chosen = new IntList();
         GameState2 state = GameState2.getInstance();
         int level = state.playerData.attributes.getInt(9);
         ObjectList pool = new ObjectList();
         pool.addAll(this.owner.game.mineState.mineItems);

         // items of level 0 are always taken
         for(int index = pool.size() - 1; index >= 0; --index) {
            MineItem item = (MineItem)pool.get(index);
            if (item.itemLevel == 0) {
               chosen.add(item.itemId);
               pool.removeAt(index);
            }
         }

         // At or above freeLevel, the rest up to six is drawn at random from the remaining pool;
         // if level-0 items already reach six, nothing more is added.
         if (level >= this.owner.game.mineState.freeLevel) {
            for(int count = chosen.size(); count < 6; ++count) {
               int poolSize = pool.size();
               int pick = state.timeTracker.nextInt(0, poolSize);
               chosen.add(((MineItem)pool.get(pick)).itemId);
               pool.removeAt(pick);
            }
         } else {
            ObjectList candidates = new ObjectList();
            int poolSize = pool.size();
            boolean reachedFound = false;
            int reachedLevel = -1;

            // from the end, collects the first run of items of one level not above the player's
            for(int index = poolSize - 1; index >= 0; --index) {
               MineItem item = (MineItem)pool.get(index);
               // Items above the player's level at the end are skipped until one at or below it is
               // found; the run stops at the next item of another level, so the result depends on
               // the order of mineItems.
               if (reachedFound) {
                  if (item.itemLevel != reachedLevel) {
                     break;
                  }

                  candidates.add(item);
                  pool.removeAt(index);
               } else if (item.itemLevel <= level) {
                  reachedFound = true;
                  reachedLevel = item.itemLevel;
                  candidates.add(item);
                  pool.removeAt(index);
               }
            }

            // Up to two picks from that run, fewer if the run is shorter.
            for(int pickIndex = 0; pickIndex < 2; ++pickIndex) {
               int candidateCount = candidates.size();
               if (candidateCount == 0) {
                  break;
               }

               int pick = state.timeTracker.nextInt(0, candidateCount);
               chosen.add(((MineItem)candidates.get(pick)).itemId);
               candidates.removeAt(pick);
            }

            boolean aboveFound = false;
            int aboveLevel = -1;

            // moves items up to the first level above the player's into the candidates
            while(pool.size() > 0) {
               MineItem item = (MineItem)pool.get(0);
               if (aboveFound) {
                  // Once an item above the player's level is seen, items keep moving while their
                  // level is not above that one; a higher level ends the loop and stays in the
                  // pool.
                  if (aboveLevel < item.itemLevel) {
                     break;
                  }
               } else if (item.itemLevel > level) {
                  aboveFound = true;
                  aboveLevel = item.itemLevel;
               }

               candidates.add(item);
               pool.removeAt(0);
            }

            // The rest up to six comes from the unpicked run items plus the items moved from the
            // front.
            for(int count = chosen.size(); count < 6; ++count) {
               int candidateCount = candidates.size();
               int pick = state.timeTracker.nextInt(0, candidateCount);
               chosen.add(((MineItem)candidates.get(pick)).itemId);
               candidates.removeAt(pick);
            }
         }

         int chosenCount = chosen.size();
         this.mines = new ObjectList();
         this.mines.setSize(chosenCount);

         for(int index = 0; index < chosenCount; ++index) {
            MineRewardSlot slot = new MineRewardSlot();
            int itemId = chosen.get(index);
            slot.item = this.owner.game.mineState.getMineItem(itemId);
            this.mines.set(index, slot);
         }

         this.cells = new ObjectList();
         int size = this.gridSize;
         this.cells.setSize(size);

         for(int y = 0; y < size; ++y) {
            ObjectList row = new ObjectList();
            row.setSize(size);
            this.cells.set(y, row);

            for(int x = 0; x < size; ++x) {
               MineAnimFrame cell = new MineAnimFrame();
               cell.startY = x;
               cell.endX = y;
               cell.startX = 0;
               cell.sprite = Board.create(this.generator);
               row.set(x, cell);
            }
         }

         // Each free cell is a flat index, and removing the picked one keeps the slots on distinct
         // cells; with gridSize 8, index 19 is row 2, column 3.
         int cellTotal = this.gridSize * this.gridSize;
         IntList freeCells = new IntList();
         freeCells.setSize(cellTotal);

         for(int index = 0; index < cellTotal; ++index) {
            freeCells.set(index, index);
         }

         int slotCount = this.mines.size();

         // every mine gets its own random cell
         for(int index = 0; index < slotCount; ++index) {
            int freeCount = freeCells.size();
            int pick = state.timeTracker.nextInt(0, freeCount);
            int cellIndex = freeCells.get(pick);
            freeCells.removeAt(pick);
            int y = cellIndex / this.gridSize;
            int x = cellIndex % this.gridSize;
            // State 1 marks a mine cell, which serialize mode 1 searches for.
            this.getCell(x, y).startX = 1;
            MineRewardSlot slot = (MineRewardSlot)this.mines.get(index);
            slot.weight = x;
            slot.count = y;
         }
      } else {
         // Reads the layout serialize writes, advancing position through the parts in the same
         // order.
         ObjectList parts = saved.split('|');
         TextString sizePart = (TextString)parts.get(0);
         int position = 1;
         this.gridSize = sizePart.toInt();
         this.cells = new ObjectList();
         int size = this.gridSize;
         this.cells.setSize(size);

         for(int y = 0; y < size; ++y) {
            ObjectList row = new ObjectList();
            row.setSize(size);
            this.cells.set(y, row);

            for(int x = 0; x < size; ++x) {
               TextString cellPart = (TextString)parts.get(position);
               MineAnimFrame cell = new MineAnimFrame();
               cell.startY = x;
               cell.endX = y;
               cell.startX = cellPart.toInt();
               cell.sprite = Board.create(this.generator);
               row.set(x, cell);
               ++position;
            }
         }

         // After size*size states come the mine count and then three parts per mine.
         TextString countPart = (TextString)parts.get(position);
         int index = position + 1;
         int mineCount = countPart.toInt();
         this.mines = new ObjectList();
         this.mines.setSize(mineCount);

         for(int mineIndex = 0; mineIndex < mineCount; ++mineIndex) {
            int itemId = ((TextString)parts.get(index)).toInt();
            ++index;
            int mineX = ((TextString)parts.get(index)).toInt();
            ++index;
            int mineY = ((TextString)parts.get(index)).toInt();
            ++index;
            MineRewardSlot slot = new MineRewardSlot();
            slot.weight = mineX;
            slot.count = mineY;
            slot.item = scene.game.mineState.getMineItem(itemId);
            this.mines.set(mineIndex, slot);
         }

         // the cell numbers are only present in newer saves
         if (parts.size() > index) {
            for(int y = 0; y < size; ++y) {
               ObjectList row = (ObjectList)this.cells.get(y);

               for(int x = 0; x < size; ++x) {
                  TextString numberPart = (TextString)parts.get(index);
                  MineAnimFrame cell = (MineAnimFrame)row.get(x);
                  cell.endY = numberPart.toInt();
                  ++index;
               }
            }
         }

         int slotCount = this.mines.size();

         // Mine cells are set to state 1 from the slots, overriding the state saved for those
         // cells.
         for(int mineIndex = 0; mineIndex < slotCount; ++mineIndex) {
            MineRewardSlot slot = (MineRewardSlot)this.mines.get(mineIndex);
            MineAnimFrame cell = this.getCell(slot.weight, slot.count);
            cell.startX = 1;
         }
      }

      // On both paths the cursor starts on column 4, row 4, and history starts empty.
      this.cursor = new MineAnimTask();
      this.cursor.frame = this.getCell(4, 4);
      this.history = new ObjectList();
   }
}
