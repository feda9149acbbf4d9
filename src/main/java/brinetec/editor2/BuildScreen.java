/*
 * A map settings editor. It copies the map board's size, resource stats and detail text into
 * fields, lets the user edit them one at a time through a text input, and on confirm writes them
 * back and rebuilds the tile grid. update runs a small state machine: state 0 polls layout
 * buttons, states 1 to 7 open the text input when entered and then wait for its result, and each
 * finished edit returns to state 0. draw shows the current field values every frame, so edits
 * appear before they are saved. Nothing reaches the board until button 42 is pressed.
 */
package brinetec.editor2;

import brinetec.transition.Transition;
import brinetec.gridaction.EffectAction;
import brinetec.config.GameState2;
import brinetec.dungeon.Cursor;
import brinetec.dungeon.MapBoard;
import brinetec.input.TextInput;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class BuildScreen extends Scene {
   public Container uiLayer;
   public int state;
   /**
    * The starting text handed to the text input when the next edit state is entered.
    */
   public int selected;
   public Layout scene;
   public CardSprite statusBar;
   public int sizeStat;
   public int energyStat;
   public int woodStat;
   public int foodStat;
   public int goldStat;
   public int ironStat;
   public Label sizeLabel;
   public Label energyLabel;
   public Label woodLabel;
   public Label foodLabel;
   public Label goldLabel;
   public Label ironLabel;
   public TextString detailText;
   public Listener callback;

   public BuildScreen() {
      GameState2 gameState = GameState2.getInstance();
      gameState.tileLayer.popLayer();
      this.uiLayer = gameState.createContainer();
      // Size is the current grid's row count. The rebuild on confirm makes a square grid with this
      // many rows and columns.
      this.sizeStat = gameState.seedState.mapBoard.tiles.size();
      this.energyStat = gameState.seedState.mapBoard.layout.energy;
      // Energy, wood and gold pass through MathUtil.limit with 80, 40 and 303. Food, iron and the
      // detail text are copied as they are.
      this.energyStat = MathUtil.limit(80, this.energyStat);
      this.woodStat = gameState.seedState.mapBoard.layout.wood;
      this.woodStat = MathUtil.limit(40, this.woodStat);
      this.foodStat = gameState.seedState.mapBoard.layout.food;
      this.goldStat = gameState.seedState.mapBoard.layout.gold;
      this.goldStat = MathUtil.limit(303, this.goldStat);
      this.ironStat = gameState.seedState.mapBoard.layout.iron;
      this.detailText = gameState.seedState.mapBoard.layout.detail;
   }

   @Override
   public final void dispose() {
      // Pushes back the tile layer popped in the constructor. Unlike CityScreen, no listener is
      // called here.
      this.uiLayer.release();
      Scene.dispose(this);
      game.tileLayer.pushLayer();
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      // A state chosen in an earlier frame is adopted here, one frame after the button press.
      // pendingState is reset to -1, so the text input opens once per edit; -1 means no change is
      // pending.
      if (this.pendingState >= 0) {
         this.currentState = this.pendingState;
         this.pendingState = -1;
         switch (this.currentState) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               // For example, pressing 40 sets selected to energyStat, say 80, and the next frame
               // opens the input prefilled with "80".
               TextInput.open(1, true, TextString.ofInt(this.selected));
               break;
            default:
               break;
         }
      }

      // Input result 8 confirms the entered value, 9 cancels the edit.
      handled: {
         // A break to finish falls through to the shared tail, which clears taskId and returns to
         // state 0. A break to handled skips the tail and keeps the current state for the next
         // frame.
         finish: switch (this.currentState) {
            case 0:
               // Buttons map to edit states: 36 to size (1), 40 to energy (2), 41 to wood (3), 39
               // to food (4) and 38 to gold (5). Button 42 applies everything. Any other value,
               // including no press, does nothing.
               switch (this.scene.pollPressed()) {
                  case 36:
                     this.selected = this.sizeStat;
                     this.pendingState = 1;
                     break;
                  case 38:
                     this.selected = this.goldStat;
                     this.pendingState = 5;
                     break;
                  case 39:
                     this.selected = this.foodStat;
                     this.pendingState = 4;
                     break;
                  case 40:
                     this.selected = this.energyStat;
                     this.pendingState = 2;
                     break;
                  case 41:
                     this.selected = this.woodStat;
                     this.pendingState = 3;
                     break;
                  // The stats and detail text are written to the layout here. The size takes
                  // effect by replacing the tiles.
                  case 42: {
                     MapBoard board = game.seedState.mapBoard;
                     int size = this.sizeStat;
                     int food = this.foodStat;
                     int energy = this.energyStat;
                     int wood = this.woodStat;
                     board.layout.food = food;
                     board.layout.energy = energy;
                     board.layout.wood = wood;
                     board.layout.gold = this.goldStat;
                     board.layout.iron = this.ironStat;
                     board.layout.detail = this.detailText;
                     // Builds a fresh size by size grid as a list of row lists, indexed as
                     // rows.get(y).get(x).
                     ObjectList rows = new ObjectList();
                     rows.setSize(size);

                     for (int y = 0; y < size; y++) {
                        ObjectList row = new ObjectList();
                        row.setSize(size);
                        rows.set(y, (Object)row);

                        for (int x = 0; x < size; x++) {
                           int roadType;
                           int gridType;
                           // The top-left cell gets type 1, every other cell type 0.
                           if (x == 0 && y == 0) {
                              roadType = 1;
                              gridType = 1;
                           } else {
                              roadType = 0;
                              gridType = 0;
                           }

                           EffectAction cell = EffectAction.create(gridType, roadType);
                           cell.gridType = gridType;
                           cell.roadType = roadType;
                           // Each cell records its column in extraValue, its row in position, and
                           // its board. The style sprite frame is roadType plus one, so it is
                           // frame 2 at the top-left and frame 1 elsewhere.
                           cell.extraValue = x;
                           cell.position = y;
                           cell.gameContext = board;
                           cell.primarySprite = Board.create(board.gridFile);
                           cell.primarySprite.setFrame(cell.gridType);
                           cell.secondarySprite = Board.create(board.styleFile);
                           int frame = cell.roadType + 1;
                           cell.secondarySprite.setFrame(frame);
                           row.set(x, cell);
                        }
                     }

                     // Keep the cells of the old grid that still fit into the new one.
                     int kept = MathUtil.min(board.tiles.size(), size);

                     for (int y = 0; y < kept; y++) {
                        ObjectList oldRow = (ObjectList)board.tiles.get(y);
                        ObjectList newRow = (ObjectList)rows.get(y);

                        for (int x = 0; x < kept; x++) {
                           newRow.set(x, (EffectAction)oldRow.get(x));
                        }
                     }

                     // The tiles are replaced before the new cursor is built, so findStartTile is
                     // called on the board with its new grid.
                     board.tiles = rows;
                     board.cursor = new Cursor();
                     board.cursor.tile = board.findStartTile();
                     // Scene 10 is created on the dialog layer before this screen starts its 255
                     // to 0 closing transition.
                     game.dialogLayer.createScene(10, 1, false);
                     Transition transition = new Transition();
                     Transition.setup(transition, this, true, 6, 255, 0);
                     parent.closeWith(this, transition);
                     break;
                  }
                  default:
                     break;
               }
               break handled;
            case 1:
               // The text input reports through game.taskId and leaves its text in
               // game.parentScreen, which is read as a TextString. While taskId is neither 8 nor
               // 9, the state is kept and checked again next frame.
               switch (game.taskId) {
                  case 8:
                     // For example, taskId 8 with " 12 " trims to "12", sets sizeStat to 12 and
                     // jumps to the shared tail.
                     this.sizeStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     // Cancel resets the same two fields inline, as the tail would, and leaves
                     // sizeStat unchanged. States 2 to 6 follow the same pattern for their own
                     // field.
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 2:
               switch (game.taskId) {
                  case 8:
                     this.energyStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 3:
               switch (game.taskId) {
                  case 8:
                     this.woodStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 4:
               switch (game.taskId) {
                  case 8:
                     this.foodStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 5:
               switch (game.taskId) {
                  case 8:
                     this.goldStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 6:
               switch (game.taskId) {
                  case 8:
                     this.ironStat = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            // The detail edit stores text, not a number. It reaches the shared tail through the
            // outer break on both confirm and cancel, not through break finish.
            case 7:
               switch (game.taskId) {
                  case 8:
                     this.detailText = ((TextString)game.parentScreen).trim();
                     break;
                  case 9:
                     break;
                  default:
                     break handled;
               }
               break;
            default:
               break handled;
         }

         // Clearing taskId stops the next edit state from consuming this same result at once.
         // State 0 brings back button polling on the next frame.
         game.taskId = -1;
         this.pendingState = 0;
      }

      Scene.endUpdate(this);
   }

   @Override
   public final Rect getBounds(int index) {
      return this.scene.getItemBounds(index);
   }

   @Override
   public final View2 findView(TextString str, boolean b) {
      return null;
   }

   @Override
   public final void draw(Canvas2 c) {
      // The labels and statusBar are refreshed from the fields every frame, so they and scene must
      // be set before the first draw. The values shown include unsaved edits.
      int screenX = View2.getScreenX(this);
      int screenY = View2.getScreenY(this);
      int packed = Canvas2.pack(this.viewWidth, this.viewHeight);
      this.scene.x = (short)screenX;
      this.scene.y = (short)screenY;
      this.scene.size = packed;
      this.sizeLabel.text = TextString.ofInt(this.sizeStat);
      this.energyLabel.text = TextString.ofInt(this.energyStat);
      this.woodLabel.text = TextString.ofInt(this.woodStat);
      this.foodLabel.text = TextString.ofInt(this.foodStat);
      this.goldLabel.text = TextString.ofInt(this.goldStat);
      this.ironLabel.text = TextString.ofInt(this.ironStat);
      this.statusBar.text = this.detailText;
      this.scene.draw(c);
      Scene.drawChildren(this, c);
   }

   @Override
   public final boolean isOpaque() {
      return View2.isOpaque(this);
   }

   @Override
   public final void handleEvent(Event e) {
      View2.queueEvent(this, e);
   }

   @Override
   public final void onPress(View2 v, Event e) {
      Scene.onPress(this, v, e);
   }

   @Override
   public final void onRelease(View2 v, Event e) {
      Scene.onRelease(this, v, e);
   }
}
