/*
 * Popup over a vein node that draws a main layout and a pointer overlay. It closes itself with a
 * fade-out on a drag, a press outside its area, any click, or when its frame countdown runs out. A
 * click while the main layout reports state 7 checks the stored Requirement for gold, currency and
 * items in that order. It shows a CardPopup for the first one missing; otherwise it calls
 * listener, which ActionHandler sets to its upgrade handler.
 */
package brinetec.dragonvein2;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.dragon.Requirement;
import brinetec.dragon.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class StatusSprite extends View2 {
  // Main sprite layout
  public Layout mainSprite;

  // Overlay sprite (pointer above or below the node)
  public Layout overlaySprite;

  public Rect bounds;

  public Listener listener;

  public Requirement node;

  public Container animator;

  // Frames left before the popup closes
  public int timer;

  public StatusSprite() {
    this.enabled = false;
    this.animator = GameState2.getInstance().createContainer();
    // -1 keeps update inert until a positive countdown is set; ActionHandler sets 90.
    this.timer = -1;
  }

  private void playEffect() {
    // Without a parent there is nothing to fade out, so nothing happens.
    if (parent != null) {
      // Fade out and remove from the parent
      Transition t = new Transition();
      Transition.setup(t, this, true, 6, 255, 0);
      parent.detachChild0(this, t);
    }

  }

  @Override
  public final Rect getHitArea(int index) {
    return null;
  }

  @Override
  public final View2 openChild(TextString name, boolean clicked) {
    return null;
  }

  @Override
  public final void dispose() {
    animator.dispose();
  }

  @Override
  public final void render(Canvas2 canvas) {
    int clipMode = Canvas2.packSize(viewWidth, viewHeight);

    mainSprite.x = (short) View2.getViewX(this);
    mainSprite.y = (short) View2.getViewY(this);
    // Set clip mode
    mainSprite.size = clipMode;
    mainSprite.draw(canvas);

    // The overlay keeps the position ActionHandler gave it; only the main layout follows the view.
    overlaySprite.size = clipMode;
    overlaySprite.draw(canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void update() {
    View2.update(this);

    if (timer > 0) {
      int state = mainSprite.getState();

      if (InputState.isDragged()) {
        playEffect();
      } else if (InputState.isPressed(0x08000000)) {
        // A press inside the popup neither closes it nor counts down, so the countdown pauses
        // while the press is held.
        if (!(InputState.hitsBase(x, y, width, height))) {
          playEffect();
        }
      } else if (InputState.isClicked()) {

        switch (state) {
          case 7:
            GameState2 client = GameState2.getInstance();
            // Gold shows a TextTable message as it is, while currency and items fill the same
            // TextLookup template with the missing thing's name through replaceAll on client.root.
            if (!node.hasGold()) {
              CardPopup dialog = new CardPopup();
              TextString msg = TextTable.getTextByIndex(922066);
              dialog.showVariant(msg, 6, 1, null);
            } else if (!node.hasCurrency()) {
              // Insufficient currency
              TextString template = TextLookup.lookup(1396064);
              TextString currencyName = client.texts.getText(999);
              TextString text = template.replaceAll(client.root, currencyName);
              CardPopup dialog = new CardPopup();
              dialog.showVariant(text, 6, 1, null);
            } else if (!node.hasItems()) {
              TextString template = TextLookup.lookup(1396064);
              int pet = client.worldState.fusionSource.item.id;
              TextString petName = client.texts.getText(pet);
              TextString text = template.replaceAll(client.root, petName);
              CardPopup dialog = new CardPopup();
              dialog.showVariant(text, 6, 1, null);
            } else {
              if (listener != null) {
                listener.onEvent(null);
              }
            }
            break;
          default:
            break;
        }

        // Every click closes the popup, whether or not the upgrade request was sent.
        playEffect();
      } else {
        // Counts down once per update with no input; reaching 0 fades the popup out below.
        timer -= 1;
      }
    }

    if (timer == 0) {
      playEffect();
    }
  }

  @Override
  public final boolean isReady() {
    return View2.isActive(this);
  }

}
