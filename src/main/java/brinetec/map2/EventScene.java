/*
 * Lets the user view and edit a row index and a column index in a modal scene. Each update first
 * applies any pending phase change, then acts on the current phase: phase 0 reads layout commands,
 * while phases 1 and 2 wait on Game.dialogResult from a text input opened for the row or the
 * column. Phase changes go through nextPhase, so the input is opened once, on the update after the
 * command. close reports the pair to resultListener as a Point2 with x as row and y as column,
 * then disposes the container and pops the tile layer pushed in the constructor.
 */
package brinetec.map2;

import brinetec.config.GameState2;
import brinetec.input.TextInput;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class EventScene extends Scene {

  public int colIndex;
  public int rowIndex;
  /**
   * Holds the value shown as the input's prefilled text; an accepted edit is written to rowIndex
   * or colIndex, never here.
   */
  public int pendingIndex;
  /**
   * Reset to -1 at the start of every update and set to 57 only on the update that starts the
   * closing transition.
   */
  public int nextAction;
  public Listener resultListener;
  public Layout view;
  public Label rowLabel;
  public Label colLabel;
  public Container timer;

  public EventScene() {
    GameState2 gameState = GameState2.getInstance();
    gameState.tileLayer.pushLayer();
    timer = gameState.createContainer();
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    nextAction = -1;
    if (nextPhase >= 0) {
      phase = nextPhase;
      nextPhase = -1;
      switch (phase) {
        case 1:
        case 2:
          // Both edit phases open the same input, and the phase later decides which index receives
          // the value.
          TextInput.show(1, true, TextString.ofInt(pendingIndex));
          break;
      }
    }
    switch (phase) {
      case 0:
        int cmdId = view.update();
        switch (cmdId) {
          case 57:
            nextAction = 57;
            // Command 57 starts a transition through the parent; the indices are reported only
            // from close.
            Transition transition = new Transition();
            Transition.setup(transition, this, true, 6, 0xff, 0);
            parent.start(this, transition);
            break;
          case 55:
            pendingIndex = rowIndex;
            nextPhase = 1;
            break;
          case 56:
            pendingIndex = colIndex;
            nextPhase = 2;
            break;
        }
        break;
      case 1:
        // Result 8 parses the trimmed input into rowIndex and then falls into the reset shared
        // with 9. Any other value, including -1, keeps the scene in phase 1 for another frame.
        switch (Game.dialogResult) {
          case 8:
            rowIndex = Game.dialogValue.trim().toInt();
            // falls through to reset the input state
          case 9:
            // Clearing the result stops the next edit phase from acting on this stale value.
            Game.dialogResult = -1;
            nextPhase = 0;
            break;
        }
        break;
      case 2:
        switch (Game.dialogResult) {
          case 8:
            colIndex = Game.dialogValue.trim().toInt();
            // falls through to reset the input state
          case 9:
            Game.dialogResult = -1;
            nextPhase = 0;
            break;
        }
        break;
    }
    Scene.endUpdate(this);
  }

  @Override
  public final void draw(Canvas2 canvas) {
    view.x = (short) View2.screenX(this);
    view.y = (short) View2.screenY(this);
    int color = Canvas2.toColor(alpha, parentAlpha);
    view.alpha = color;
    // Labels are refreshed from the indices on every draw, so an accepted edit shows on the next
    // frame.
    rowLabel.text = TextString.ofInt(rowIndex);
    colLabel.text = TextString.ofInt(colIndex);
    view.draw(canvas);
    Scene.drawChildren(this, canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void close() {
    // The Point2 is built only when a listener is set, but the container and the layer are
    // released either way.
    if (resultListener != null) {
      Point2 result = new Point2();
      result.x = rowIndex;
      result.y = colIndex;
      resultListener.onResult(result);
    }
    timer.dispose();
    Scene.release(this);
    Game.tileLayer.popLayer();
  }

  @Override
  public final boolean isBlocking() {
    return View2.checkBlocking(this);
  }

  @Override
  public final Rect childBounds(int flag) {
    return view.bounds(flag);
  }

  @Override
  public final View2 findView(TextString text, boolean isLabel) {
    return null;
  }

  @Override
  public final void removeChild(View2 view, Event event) {
    Scene.detach(this, view, event);
  }

  @Override
  public final void addChild(View2 view, Event event) {
    Scene.attach(this, view, event);
  }
}
