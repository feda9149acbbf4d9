/*
 * Built like RaidScene, but with two buttons: 19 closes, while 41 first passes the target pet to
 * the dialog listener and then closes. The constructor acquires the tile layer and dispose
 * releases it. layout must be set from outside before the scene is painted or updated, since this
 * class never assigns it.
 */
package brinetec.formation;

import brinetec.transition.Transition;
import brinetec.companion.Pet;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class ReturnScene extends Scene {

  public Layout layout;
  public Listener task;
  public Listener dialog;
  public Pet target;
  public Container cache;

  public ReturnScene() {
    this.game.tileLayer.acquire();
    this.cache = this.game.createContainer();
  }

  @Override
  public final Rect getRegion(int index) {
    return null;
  }

  @Override
  public final View2 findView(TextString name, boolean deep) {
    return Scene.lookupView(this, name, deep);
  }

  @Override
  public final void dispose() {
    this.cache.release();
    Scene.disposeScene(this);
    this.game.tileLayer.release();
    // Runs after the scene and its tile reference are released, with null as the element.
    if (this.task != null) {
      this.task.onAction(null);
    }
  }

  @Override
  public final void paint(Canvas2 g) {
    this.layout.x = (short)View2.getX(this);
    this.layout.y = (short)View2.getY(this);
    this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    this.layout.draw(g);
    Scene.paintChildren(this, g);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void onChildEvent(View2 child, Event event) {
    Scene.forwardChildEvent(this, child, event);
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    boolean sound = false;
    switch (this.layout.pollClickedId()) {
      case 19:
        this.game.sound.playEffect(0);
        sound = true;
        break;
      case 41:
        this.game.sound.playEffect(0);
        sound = true;
        if (this.dialog != null) {
          // The listener is told before the close starts, while the scene is still open.
          this.dialog.onAction(this.target);
        }
        break;
    }
    // both buttons close the scene with a fade-out
    if (sound) {
      Transition trans = new Transition();
      Transition.configure(trans, this, true, 6, 0xff, 0);
      this.parent.close(this, trans);
    }
    Scene.endUpdate(this);
  }

  @Override
  public final void afterChildEvent(View2 child, Event event) {
    Scene.forwardAfterChildEvent(this, child, event);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }
}
