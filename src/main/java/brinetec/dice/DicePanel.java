package brinetec.dice;

import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Picker of the dice face for the next throw on the treasure map. The faces are listed in
 * scrollArea; confirming (button 9) with a controlled dice left hands the chosen face to callback
 * when the scene closes, cancelling (button 64) closes it with nothing chosen.
 */
public final class DicePanel extends Scene {

  public Listener callback;
  public Container ui;
  public Layout layout;
  public ElasticScrollArea scrollArea;
  /** Controlled dice (item 601) the player holds. */
  public int diceCount;
  /** The face chosen on confirm; 0 while none is. */
  public int chosen;

  /**
   * Takes a hold on the shared tile layer, which close() releases.
   */
  public DicePanel() {
    Game.tileLayer.pushLayer();
    ui = Game.createContainer();
  }

  private void closeDialog() {
    Transition transition = new Transition();
    Transition.setup(transition, this, true, 6, 0xff, 0);
    parent.start(this, transition);
  }

  @Override
  public final void draw(Canvas2 canvas) {
    layout.x = (short) View2.screenX(this);
    layout.y = (short) View2.screenY(this);
    layout.alpha = Canvas2.toColor(alpha, parentAlpha);
    layout.draw(canvas);
    Scene.drawChildren(this, canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    switch (layout.update()) {
      case 9:
        // Without a controlled dice the face cannot be chosen.
        if (diceCount <= 0 || scrollArea.selectedIndex < 0) {
          Game.sound.playEffect(13);
          break;
        }
        Game.sound.playEffect(0);
        chosen = ((IntValue) scrollArea.dataSource.get(scrollArea.selectedIndex)).value;
        closeDialog();
        break;
      case 64:
        Game.sound.playEffect(0);
        chosen = 0;
        closeDialog();
        break;
    }
    Scene.endUpdate(this);
  }

  /** Runs when the closed panel leaves its parent, so the chosen face goes on from here. */
  @Override
  public final void dispose() {
    ui.dispose();
    Scene.release(this);
    Game.tileLayer.popLayer();
    if (chosen > 0 && callback != null) {
      IntValue face = new IntValue();
      face.value = chosen;
      callback.fire(face);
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
