/*
 * Handles a dialog about one target Pet with three buttons. Button 32 just closes. Button 44
 * passes the target to the dialog listener and closes. Button 59 gathers the pets now in the
 * formation and opens a contract with them and the target, closing only if that call returns true.
 * The constructor acquires the tile layer and dispose releases it, so each scene holds one
 * reference for its lifetime.
 */
package brinetec.formation;

import brinetec.companion.Pet;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.contract.ContractScreen;
import brinetec.transition.Transition;

public final class RaidScene
extends Scene {

  /**
   * Never assigned in this class, so it must be set before the scene is painted or updated.
   */
  public Layout layout;
  /**
   * Told with null after the scene is disposed, if it is set.
   */
  public Listener task;
  public Listener dialog;
  public Pet target;
  public Container cache;

  public RaidScene() {
    this.game.tileLayer.acquire();
    this.cache = this.game.createContainer();
  }

  // closes the scene with a fade-out
  private void notifyResult() {
    Transition trans = new Transition();
    Transition.configure(trans, this, true, 6, 0xff, 0);
    this.parent.close(this, trans);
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
    switch (this.layout.pollClickedId()) {
      case 32:
        this.game.sound.playEffect(0);
        this.notifyResult();
        break;
      case 44:
        this.game.sound.playEffect(0);
        if (this.dialog != null) {
          this.dialog.onAction(this.target);
        }
        this.notifyResult();
        break;
      case 59: {
        this.game.sound.playEffect(0);
        // collect the pets currently placed in the formation
        FormationScreen formation = (FormationScreen)Scene.lookupView(this.game.mainSceneLayer, this.game.formationViewName, true);
        ObjectList pets = new ObjectList();
        int idx = 0;
        int len = formation.slots.size();
        // Empty slots are null and are skipped, so the list holds only placed pets.
        while (idx < len) {
          Pet pet = (Pet)formation.slots.get(idx);
          if (pet != null) {
            pets.add(pet);
          }
          ++idx;
        }
        // When this returns false, the scene stays open.
        if (ContractScreen.showContract(pets, this.target)) {
          this.notifyResult();
        }
        break;
      }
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
