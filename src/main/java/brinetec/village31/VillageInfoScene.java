/*
 * Small panel that shows a label built from two looked-up names, or hides it when the pet
 * qualifies for neither. It draws its layout at its own position and passes events and lifecycle
 * calls to the Scene and View2 helpers.
 */
package brinetec.village31;

import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageInfoScene extends Scene {

  @Override
  public final Rect pageAt(final int i) {
    return null;
  }

  public Layout layout;

  public Pet data;

  public Label label;

  @Override
  public final View2 render(final TextString string, final boolean bool) {
    return Scene.baseRender(this, string, bool);
  }

  @Override
  public final void refresh() {
    screen.update();
    Scene.baseRefresh(this);
  }

  /**
   * Each name is added only when its pet field is positive; when both are added, they are joined
   * by one space.
   */
  public final void updateInfoText(final Pet data) {
    this.data = data;
    TextString string = new TextString();
    if (this.data.succession > 0) string = string.append2(PetNameLookup.lookupName(1340921));
    if (this.data.inherit > 0) {
      if (string.length() > 0) string = string.appendString(" ");
      string = string.append2(PetNameLookup.lookupName(1340912));
    }
    // An empty result hides the label rather than showing blank text.
    if (string.length() > 0) {
      this.label.visible = true;
      this.label.text = string;
    } else this.label.visible = false;
  }

  @Override
  public final void draw(final Canvas2 canvas) {
    // Layout position and alpha are refreshed every frame, so moves and fades of this view or its
    // parent carry over.
    this.layout.x = (short) View2.getX(this);
    this.layout.y = (short) View2.getY(this);
    this.layout.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
    this.layout.draw(canvas);
    Scene.baseDraw(this, canvas);
  }

  @Override
  public final void onEvent(final Event e) {
    View2.queueEvent(this, e);
  }

  @Override
  public final void enter(final View2 nodeLayer, final Event event) {
    Scene.baseEnter(this, nodeLayer, event);
  }

  @Override
  public final void update() {
    // No per-frame work happens besides the exit bracket.
    Scene.beginExit(this);
    Scene.endExit(this);
  }

  @Override
  public final void leave(final View2 nodeLayer, final Event event) {
    Scene.baseLeave(this, nodeLayer, event);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  /**
   * Created at construction; bindSlot loads the shared layout into it.
   */
  public Container screen = Game.createContainer();
}
