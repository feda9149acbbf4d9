/*
 * A two-value editor. Each value is edited through a text input, shown in its label, and both are
 * handed to the callback as a Point2 when the screen is disposed. update runs the same state
 * machine as BuildScreen: state 0 polls buttons, states 1 and 2 open the text input on entry and
 * wait for its result, and each result returns to state 0. The constructor pops the tile layer and
 * dispose pushes it back.
 */
package brinetec.editor2;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.input.TextInput;
import brinetec.util.Canvas2;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SettingsScreen extends Scene {
   public Container uiLayer;
   /**
    * Set to 57 only during the update in which the close button is pressed. Every update starts by
    * resetting it to -1.
    */
   public int pendingAction;
   public Layout scene;
   public int firstValue;
   public int secondValue;
   public Label ironLabel;
   public Label woodLabel;
   public int selected;
   public Listener callback;

   public SettingsScreen() {
      GameState2 gameState = GameState2.getInstance();
      gameState.tileLayer.popLayer();
      this.uiLayer = gameState.createContainer();
   }

   @Override
   public final void dispose() {
      // The callback runs on every dispose, however the screen was closed, with x as the first
      // value and y as the second. For example, 15 and 20 give the point (15, 20). It runs before
      // the container is released.
      if (this.callback != null) {
         Point2 result = new Point2();
         result.x = this.firstValue;
         result.y = this.secondValue;
         this.callback.onResult(result);
      }

      this.uiLayer.release();
      Scene.dispose(this);
      game.tileLayer.pushLayer();
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      this.pendingAction = -1;
      // A state set in an earlier frame is adopted here, and entering 1 or 2 opens the input once,
      // prefilled with selected.
      if (this.pendingState >= 0) {
         this.currentState = this.pendingState;
         this.pendingState = -1;
         switch (this.currentState) {
            case 1:
            case 2:
               TextInput.open(1, true, TextString.ofInt(this.selected));
               break;
            default:
               break;
         }
      }

      // Input result 8 confirms the entered value, 9 cancels the edit.
      handled: {
         finish: switch (this.currentState) {
            case 0:
               // Button 55 edits the first value and 56 the second. Button 57 closes the screen
               // with the 255 to 0 transition. Any other value leaves state 0 as it is.
               switch (this.scene.pollPressed()) {
                  case 55:
                     this.selected = this.firstValue;
                     this.pendingState = 1;
                     break;
                  case 56:
                     this.selected = this.secondValue;
                     this.pendingState = 2;
                     break;
                  case 57:
                     this.pendingAction = 57;
                     Transition transition = new Transition();
                     Transition.setup(transition, this, true, 6, 255, 0);
                     parent.closeWith(this, transition);
                     break;
                  default:
                     break;
               }
               break handled;
            case 1:
               switch (game.taskId) {
                  case 8:
                     // For example, taskId 8 with " 15 " in game.parentScreen sets firstValue to
                     // 15. The tail then clears taskId so the next edit does not reuse this
                     // result.
                     this.firstValue = ((TextString)game.parentScreen).trim().toInt();
                     break finish;
                  case 9:
                     game.taskId = -1;
                     this.pendingState = 0;
                     break;
                  default:
                     break;
               }
               break handled;
            case 2:
               switch (game.taskId) {
                  // The second value reaches the shared tail through the outer break on both
                  // confirm and cancel. On cancel, secondValue is left as it was.
                  case 8:
                     this.secondValue = ((TextString)game.parentScreen).trim().toInt();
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

         // Returns to state 0, so button polling resumes on the next frame.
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
      int screenX = View2.getScreenX(this);
      int screenY = View2.getScreenY(this);
      int packed = Canvas2.pack(this.viewWidth, this.viewHeight);
      this.scene.x = (short)screenX;
      this.scene.y = (short)screenY;
      this.scene.size = packed;
      // The labels show the current values each frame, including edits not yet reported, so both
      // labels and scene must be set before draw.
      this.ironLabel.text = TextString.ofInt(this.firstValue);
      this.woodLabel.text = TextString.ofInt(this.secondValue);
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
