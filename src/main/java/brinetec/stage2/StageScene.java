/*
 * Offers four commands in a modal scene and reports the outcome through listeners. Commands 31, 9
 * and 87 record themselves in state and start the closing transition, and close calls onSuccess
 * for those states. Command 64 closes with onFailure only when getAvailableCount(603) is positive.
 * Otherwise it shows a popup when getRevivePrice exceeds diamonds, or else calls onInsufficient
 * and closes. close releases the container and the tile layer before calling any listener.
 */
package brinetec.stage2;

import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class StageScene extends Scene {

  public Listener onSuccess;
  public Listener onFailure;
  public Listener onInsufficient;
  public Layout image;
  /**
   * Holds the last closing command. Its initial value, 0, matches no case in close, so no listener
   * is called.
   */
  public int state;
  public Button firstButton;
  public Button secondButton;
  public Container timer;

  public StageScene() {
    Game.tileLayer.pushLayer();
    timer = Game.createContainer();
  }

  /**
   * Starts the transition on the parent that every closing path uses.
   */
  private void showDialog() {
    Transition transition = new Transition();
    Transition.setup(transition, this, true, 6, 0xff, 0);
    parent.start(this, transition);
  }

  @Override
  public final void draw(Canvas2 canvas) {
    int color = Canvas2.toColor(alpha, parentAlpha);
    image.x = (short) View2.screenX(this);
    image.y = (short) View2.screenY(this);
    image.alpha = color;
    image.draw(canvas);
    Scene.drawChildren(this, canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    int cmdId = image.update();
    switch (cmdId) {
      case 64:
        Game.sound.playEffect(0);
        if (Game.seedState.getAvailableCount(603) > 0) {
          state = 64;
          showDialog();
          break;
        }
        // A price greater than the diamond count keeps the scene open behind a popup; an equal
        // count is enough to continue.
        if (Game.seedState.getRevivePrice() > Game.diamonds()) {
          Game.sound.playEffect(13);
          TextString message = new TextString("钻石不足。");
          CardPopup popup = new CardPopup();
          popup.showVariant(message, 6, 1, null);
          break;
        }
        // This path leaves state as it was, so close calls neither onSuccess nor onFailure. If
        // onInsufficient is not set, the scene stays open.
        if (onInsufficient != null) {
          onInsufficient.onResult(null);
          showDialog();
        }
        break;
      case 31:
        state = 31;
        showDialog();
        Game.sound.playEffect(0);
        break;
      case 9:
        state = 9;
        showDialog();
        Game.sound.playEffect(0);
        break;
      case 87:
        state = 87;
        showDialog();
        Game.sound.playEffect(0);
        break;
    }
    Scene.endUpdate(this);
  }

  @Override
  public final void close() {
    // Cleanup comes first, so a listener runs after this scene's layer has been popped.
    timer.dispose();
    Scene.release(this);
    Game.tileLayer.popLayer();
    switch (state) {
      case 64:
        if (onFailure != null) {
          onFailure.onResult(null);
        }
        break;
      case 9:
      case 31:
      case 87:
        if (onSuccess != null) {
          onSuccess.onResult(null);
        }
        break;
    }
  }

  @Override
  public final boolean isBlocking() {
    return View2.checkBlocking(this);
  }

  @Override
  public final Rect childBounds(int flag) {
    return null;
  }

  @Override
  public final View2 findView(TextString text, boolean isLabel) {
    return Scene.searchView(this, text, isLabel);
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
