/*
 * Draws one main-grid tile for a Slot: a pet card for kind 0, and layout pages 2 and 3 for empty
 * slots and the add-slot tile. draw keeps the layout at the tile's screen position. It calls
 * onShow to refill widgets when the slot's pet, kind or the pet's attribute revision changed since
 * the last refresh, then rewrites the level text and marker every frame. The first renderer owns a
 * loaded container through setupTemp, and createCopy gives each further tile its own copy of the
 * layout.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Header;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.SpriteView;

public final class TileRenderer
   extends Tile {
  // Pet shown at the last refresh.
  public Pet tileSource;
  // Slot.kind shown at the last refresh.
  public int lastMode;
  public ButtonView marker;
  public Slot slot;
  public Layout pageState;
  public SpriteView header;
  public Header footer;
  public int pageIndex;
  // Owns the layout when this renderer was set up by setupTemp().
  public Container scroller;

  public TileRenderer() {

  }

  public final void setupTemp() {
    // Needs app to be available; the container loaded here is released in dispose.
    scroller = app.createContainer();
    scroller.load(0, -1);
    bindState(scroller.getLayout(0), 0);
  }

  private void bindState(Layout ui, int pageIndex) {
    // Picks the sprite (id 3), level text (id 11) and marker (id 12) out of the layout.
    this.pageState = ui;
    this.pageIndex = pageIndex;
    // Page 6 is built so its widgets can be looked up; the tile then sits on page 2, the
    // empty-slot page, until onShow picks another.
    pageState.page = 6;
    pageState.build();
    header = (SpriteView) pageState.findWidget(3);
    footer = (Header) pageState.findWidget(11);
    marker = pageState.findWidget(12);
    pageState.page = 2;
    // The tile takes over the layout's size.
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
    pageState.x = (short) View2.screenX(this);
    pageState.y = (short) View2.screenY(this);
    pageState.width = (short) width;
    pageState.height = (short) height;
    pageState.alpha = Canvas2.blend(parentAlpha, alpha);
    if (slot.pet != tileSource) {
      onShow();
    } else if (slot.kind != lastMode) {
      onShow();
    } else {
      // The revision check applies only to pet slots, because lastCount is recorded only when
      // onShow fills a pet.
      switch (slot.kind) {
        case 0:
          if (slot.pet.attributes.revision != lastCount) {
            onShow();
          }
          break;
      }
    }

    switch (slot.kind) {
      case 0:
        // onShow hides the sprite, so it appears only once its image source is ready, centred once
        // within anchor rect 3.
        if (!header.visible && header.image.source.isReady()) {
          Rect hr = pageState.getRect(3);
          GameState2.centerCameraY(header, hr, 3);
          header.visible = true;
        }
        // Below star level 100 the marker follows MathUtil.hasBit(cdRed, 1); at 100 or more it is
        // hidden, the same cut-off onShow uses for the star row.
        if (slot.pet.getStarLevel() < 100) {
          marker.visible = MathUtil.hasBit(slot.pet.cdRed, 1);
        } else {
          marker.visible = false;
        }
        // Level is rewritten every frame, so a level change shows without a full refresh.
        TextString ts = TextString.ofInt(slot.pet.getLevel());
        footer.setText(ts, '0');
        footer.spacing = -1;
        break;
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
    switch (slot.kind) {
      case 0:
        // The revision is saved so draw can tell when the pet's attributes changed.
        lastCount = slot.pet.attributes.revision;
        // Pet tiles stay on page 7 after the refresh, while kinds 1 and 2 switch to pages 2 and 3.
        pageState.page = 7;
        Header hp = (Header) pageState.findWidget(13);
        TextString ts = TextString.ofInt(slot.pet.item.tier - 1);
        hp.setText(ts, '0');
        header.image = app.tileLayer.get(slot.pet.item.id, null);
        header.visible = false;
        Label label = (Label) pageState.findWidget(4);
        label.text = app.buildingNameTable.get(slot.pet.item.id);
        label.style = app.rankStyles.get(slot.pet.item.tier);
        hp = (Header) pageState.findWidget(5); // star level
        int stars = slot.pet.getStarLevel();
        // Under 100, one "0" per star level, so 4 gives "0000"; at 100 or more the star row is
        // hidden.
        if (stars < 100) {
          TextString tsStars = new TextString();
          for (int s = 0; s < stars; s++) {
            tsStars = tsStars.appendString("0");
          }
          hp.setText(tsStars, '0');
          hp.spacing = -2;
          hp.visible = true;
        } else {
          hp.visible = false;
        }

        hp = (Header) pageState.findWidget(7); // index
        ts = TextString.ofInt(slot.pet.item.code - 101);
        hp.setText(ts, '0');

        hp = (Header) pageState.findWidget(2); // power
        ts = TextString.ofInt(slot.pet.item.template.stage - 1);
        hp.setText(ts, '0');

        // Widget 8 shows only while the pet reports isFormation.
        pageState.findWidget(8).visible = slot.pet.isFormation();


		break;
      case 1:
        pageState.page = 2;
        break;
      case 2:
        pageState.page = 3;
        break;
    }
    return;
  }

  @Override
  public final void onHide() {

  }

  @Override
  public final Tile createCopy() {
    TileRenderer ret = new TileRenderer();
    // Each copy works on its own copy of the layout.
    Layout own = pageState.copy();
    // The copy keeps this renderer's pageIndex but gets no scroller, so its dispose releases
    // nothing.
    ret.bindState(own, pageIndex);
    return ret;
  }

  @Override
  public final void update() {
    pageState.update();
    return;
  }

  @Override
  public final void dispose() {
    // Only a renderer set up by setupTemp has a scroller to release.
    if (scroller != null) {
      scroller.release();
    }
    Scene.disposeChildren(this);
  }

  // Pet revision shown at the last refresh.
  public int lastCount;
}
