/*
 * Draws one reserve-grid tile for a Slot from its own layout, showing the pet's tier, picture,
 * name, stars, code, stage and level, plus a countdown from petRuleConfig. setData binds the slot.
 * draw calls onShow to refill the widgets whenever the slot's pet or kind differs from the last
 * refresh, then rewrites the countdown every frame. Further tiles come from createCopy, each on a
 * copy of the layout, so bindState must run before the first draw.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Header;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.SpriteView;

public final class TileOverlayRenderer
   extends Tile {
  public Container scroller;
  // Pet shown at the last refresh.
  public Pet tileSource;
  public Slot slot;
  public Layout pageState;
  public SpriteView header;
  public Label overlayMarker;
  // Slot.kind shown at the last refresh.
  public int lastMode;

  public TileOverlayRenderer() {

  }

  /**
   * Builds page 8 to reach the countdown label (id 14) and sprite (id 16), then sets page 11 and
   * takes the layout's width and height as the tile size.
   */
  public final void bindState(Layout ui) {
    this.pageState = ui;
    pageState.page = 8;
    pageState.build();
    overlayMarker = (Label) pageState.findWidget(14);
    header = (SpriteView) pageState.findWidget(16);
    pageState.page = 11;
    width = pageState.width;
    height = pageState.height;
  }

  @Override
  public final Rect findRect(int id) {
    return null;
  }

  @Override
  public final View2 findView(TextString spec, boolean resol) {
    return Scene.findView(this, spec, resol);
  }

  @Override
  public final void draw(Canvas2 canvas) {
    // The layout follows the tile's screen position, size and combined alpha each frame, before
    // any refresh or drawing.
    pageState.x = (short) View2.screenX(this);
    pageState.y = (short) View2.screenY(this);
    pageState.width = (short) width;
    pageState.height = (short) height;
    pageState.alpha = Canvas2.blend(parentAlpha, alpha);
    // Identity comparison catches a tile that was handed a different pet; a change of kind alone
    // also forces a refresh.
    if (slot.pet != tileSource) {
      onShow();
    } else if (slot.kind != lastMode) {
      onShow();
    }

    switch (slot.kind) {
      case 0:
        // onShow hides the sprite, so it appears only once its image source is ready, centred once
        // within anchor rect 16.
        if (!header.visible && header.image.source.isReady()) {
          Rect hr = pageState.getRect(16);
          GameState2.centerCameraY(header, hr, 3);
          header.visible = true;
        }
        break;
    }
    int tr = app.petRuleConfig.getRemaining(slot.pet);
    // A negative remaining time leaves the label showing its earlier text.
    if (tr >= 0) {
      overlayMarker.text = TextString.formatTime(tr, 1, 3);
    }
    pageState.draw(canvas);
    return;
  }

  @Override
  public final void drawAt(Canvas2 canvas, int x, int y) {
    return;
  }

  @Override
  public final void onEvent(Event event) {
    View2.queueEvent(this, event);
    return;
  }

  @Override
  public final void addChild(View2 child, Event event) {
    Scene.addChild(this, child, event);
  }

  @Override
  public final void removeChild(View2 child, Event event) {
    Scene.removeChild(this, child, event);
  }

  @Override
  public final boolean acceptsInput() {
    return View2.defaultAcceptsInput(this);
  }

  @Override
  public final Element getData() {
    return slot;
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }

  @Override
  public final void setData(Element data) {
    slot = (Slot) data;
    return;
  }

  @Override
  public final void onShow() {
    tileSource = slot.pet;
    lastMode = slot.kind;
    // Only pet slots fill widgets; for other kinds onShow just records the new source and kind.
    switch (slot.kind) {
      case 0:
        pageState.page = 8;
        Header hp = (Header) pageState.findWidget(15);
        // Tier is shown minus one, so tier 3 shows 2.
        TextString ts = TextString.ofInt(slot.pet.item.tier - 1);
        hp.setText(ts, '0');
        header.image = app.tileLayer.get(slot.pet.item.id, null);
        header.visible = false;
        Label label = (Label) pageState.findWidget(17);
        label.text = app.buildingNameTable.get(slot.pet.item.id);
        label.style = app.rankStyles.get(slot.pet.item.tier);
        hp = (Header) pageState.findWidget(21); // star level
        TextString tsStars = new TextString();
        int stars = slot.pet.getStarLevel();
        // One "0" per star level, so star level 3 gives "000".
        for (int s = 0; s < stars; s++) {
          tsStars = tsStars.appendString("0");
        }
        hp.setText(tsStars, '0');
        hp.spacing = -2;

        hp = (Header) pageState.findWidget(18); // index
        // The shown number is the item code minus 101, so code 105 shows 4.
        ts = TextString.ofInt(slot.pet.item.code - 101);
        hp.setText(ts, '0');

        hp = (Header) pageState.findWidget(20); // power
        ts = TextString.ofInt(slot.pet.item.template.stage - 1);
        hp.setText(ts, '0');

        hp = (Header) pageState.findWidget(19); // level
        ts = TextString.ofInt(slot.pet.getLevel());
        hp.setText(ts, '0');
        hp.spacing = -1;

        int tr = app.petRuleConfig.getRemaining(slot.pet);
        if (tr >= 0) {
          overlayMarker.text = TextString.formatTime(tr, 1, 3);
        }
        // The widgets are filled on page 8, then the layout returns to page 11, the page bindState
        // leaves it on.
        pageState.page = 11;
        break;
    }
    return;
  }

  @Override
  public final void onHide() {

  }

  @Override
  public final Tile createCopy() {
    TileOverlayRenderer ret = new TileOverlayRenderer();
    // Each copy works on its own copy of the layout.
    Layout own = pageState.copy();
    ret.bindState(own);
    return ret;
  }

  @Override
  public final void update() {
    pageState.update();
    return;
  }

  @Override
  public final void dispose() {
    // scroller is set only for the tile that TileScene builds for the reserve grid; tiles from
    // createCopy leave it null.
    if (scroller != null) {
      scroller.release();
    }
    Scene.disposeChildren(this);
  }


}
