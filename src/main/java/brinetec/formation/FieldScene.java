/*
 * Draws one formation slot, which is either empty or holds a Pet. onShow picks the layout page and
 * fills the labels for the current state: page 5 for a pet, and for an empty slot page 6 with the
 * slot price when the player's money is below it, page 7 otherwise. paint re-runs onShow whenever
 * the pet id differs from lastIndex, pulses the plate's grey level, and reveals the pet icon once
 * its image has loaded. drawExtra draws only the icon, centred on a given point. setup must run
 * before any drawing, since it binds the layout.
 */
package brinetec.formation;

import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.TextItem;
import brinetec.widget.Button2;
import brinetec.ui.dialog.Tile;
import brinetec.companion.Pet;
import brinetec.config.GameState2;
import brinetec.tables.SlotPriceTable;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class FieldScene extends Tile {

  public Container state;
  public Layout layout;
  public Header label;
  public Counter bar;
  public TextItem plate;
  public Button2 icon;
  public Header levelLabel;
  public Header elementLabel;
  public Header starLabel;
  public Pet target;
  /**
   * Pet id last passed to onShow, or -1 after an empty slot was shown.
   */
  public int lastIndex;
  public int alpha = 0xFF;
  /**
   * True while alpha is falling, false while it rises.
   */
  public boolean fading = true;

  private void bindLayout(Layout lay) {
    this.layout = lay;
    // Child 7 is looked up while page 6 is set; the remaining children are looked up under page 5.
    this.layout.page = 6;
    this.label = (Header)this.layout.findChild(7);
    this.label.fixedWidth = -1;
    this.layout.page = 5;
    this.bar = (Counter)this.layout.findChild(9);
    this.plate = (TextItem)this.layout.findChild(8);
    this.icon = (Button2)this.layout.findChild(11);
    this.levelLabel = (Header)this.layout.findChild(12);
    this.levelLabel.fixedWidth = -1;
    this.elementLabel = (Header)this.layout.findChild(2);
    this.starLabel = (Header)this.layout.findChild(38);
    this.starLabel.fixedWidth = -1;
    this.layout.refresh();
    this.width = this.layout.width;
    this.height = this.layout.height;
  }

  // shows the pet icon once its image has loaded
  private void refreshIcons() {
    // Runs only while the icon is hidden, so a loaded icon is centred once; onShow hides it again
    // for each new pet.
    if (!this.icon.visible) {
      if (this.icon.image.bitmap.isLoaded()) {
        this.icon.image.setAnchor(2);
        Rect area = this.layout.getArea(11);
        GameState2.centerCameraY(this.icon, area, 3);
        this.icon.visible = true;
      } else {
        this.icon.visible = false;
      }
    }
  }

  private int computeCost() {
    // The price depends on how many slots the parent formation screen has.
    int count = FormationScreen.slotCount(this.parent);
    return SlotPriceTable.priceFor(count);
  }

  @Override
  public final Rect getRegion(int index) {
    return null;
  }

  @Override
  public final View2 findView(TextString text, boolean enable) {
    return Scene.lookupView(this, text, enable);
  }

  @Override
  public final void dispose() {
    if (this.state != null) {
      this.state.release();
    }
    Scene.disposeScene(this);
  }

  @Override
  public final void setData(Element net) {
    this.target = (Pet)net;
  }

  @Override
  public final void paint(Canvas2 g) {
    this.layout.x = (short)View2.getX(this);
    this.layout.y = (short)View2.getY(this);
    this.layout.width = (short)this.width;
    this.layout.height = (short)this.height;
    this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    // An empty slot re-runs onShow only once, when lastIndex is not yet -1.
    if (this.target == null) {
      if (this.lastIndex != -1) {
        this.onShow();
      }
    } else if (this.lastIndex != this.target.petId) {
      this.onShow();
    }
    // pulse the plate's brightness between 0 and 255
    if (this.fading) {
      // Falling in steps of 10 reaches 5 after 25 frames, then -5 clamps to 0 and the direction
      // turns; rising goes 10, 20 … 250, then 260 clamps to 255 and turns again.
      this.alpha -= 10;
      if (this.alpha < 0) {
        this.alpha = 0;
        this.fading = false;
      }
    } else {
      this.alpha += 10;
      if (this.alpha > 0xFF) {
        this.alpha = 0xFF;
        this.fading = true;
      }
    }
    if (this.target != null) {
      this.refreshIcons();
      this.bar.visible = true;
      this.plate.visible = true;
      this.levelLabel.visible = true;
      this.elementLabel.visible = true;
      this.starLabel.visible = true;
      // Alpha is written into all three colour channels at full opacity, so the plate shifts
      // between black and white.
      this.plate.color = Canvas2.argb(0xFF, this.alpha, this.alpha, this.alpha);
    }
    // A hovered slot hides its icon.
    if (this.hovered) {
      this.icon.visible = false;
    }
    this.layout.draw(g);
  }

  @Override
  public final void drawExtra(Canvas2 g, int x, int y) {
    this.layout.x = (short)(x - this.width / 2);
    this.layout.y = (short)(y - this.height / 2);
    this.layout.width = (short)this.width;
    this.layout.height = (short)this.height;
    this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    // Hides everything but the icon; the next paint shows these widgets again if a pet is set.
    this.bar.visible = false;
    this.plate.visible = false;
    this.levelLabel.visible = false;
    this.elementLabel.visible = false;
    this.starLabel.visible = false;
    if (this.target != null) {
      this.refreshIcons();
    }
    this.layout.draw(g);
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
  }

  @Override
  public final void afterChildEvent(View2 child, Event event) {
    Scene.forwardAfterChildEvent(this, child, event);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  @Override
  public final boolean isSelectable() {
    return this.target != null;
  }

  @Override
  public final Element getData() {
    return this.target;
  }

  @Override
  public final Tile createCopy() {
    Layout lay = this.layout.copy();
    FieldScene obj = new FieldScene();
    obj.bindLayout(lay);
    return obj;
  }

  @Override
  public final void onHide() {
  }

  @Override
  public final void onShow() {
    // Everything starts hidden; paint shows the pet widgets again on its next pass.
    this.bar.visible = false;
    this.plate.visible = false;
    this.icon.visible = false;
    this.levelLabel.visible = false;
    this.elementLabel.visible = false;
    this.starLabel.visible = false;
    if (this.target == null) {
      this.lastIndex = -1;
      // canAfford is true when money is below the price: for example, a price of 100 with money of
      // 60 gives page 6 with ">:100".
      if (this.canAfford()) {
        int cost = this.computeCost();
        this.layout.page = 6;
        TextString valueStr = TextString.ofInt(cost);
        TextString content = new TextString(">:");
        content = content.appendString(valueStr);
        this.label.setText(content, (char)48);
      } else {
        this.layout.page = 7;
      }
    } else {
      this.lastIndex = this.target.petId;
      this.layout.page = 5;
      // The plate shows tier minus one, and the element label below shows stage minus one.
      TextString valueStr = TextString.ofInt(this.target.item.tier - 1);
      this.plate.setText(valueStr);
      // The icon stays hidden until refreshIcons finds this image loaded.
      this.icon.image = this.game.tileLayer.load(this.target.item.id, null);
      int level = this.target.getLevel();
      valueStr = TextString.ofInt(level);
      TextString content = new TextString(">:");
      content = content.appendString(valueStr);
      this.levelLabel.setText(content, (char)48);
      valueStr = TextString.ofInt(this.target.item.template.stage - 1);
      this.elementLabel.setText(valueStr, (char)48);
      int lv = this.target.getStarLevel();
      valueStr = this.game.formatter.format(lv);
      this.starLabel.setText(valueStr, (char)48);
    }
  }

  public final void setup() {
    this.state = this.game.createContainer();
    this.state.load(38, -1);
    Layout lay = this.state.createLayout(38);
    this.bindLayout(lay);
  }

  public final boolean canAfford() {
    int cost = this.computeCost();
    int farm = this.game.playerData.getMoney();
    // True only when money is strictly below the price; money equal to the price gives false.
    return farm < cost;
  }

  /**
   * An empty slot that shows its price page (canAfford) is locked: the formation places and drops
   * no pet there.
   */
  public final boolean isLocked() {
    return this.target == null && this.canAfford();
  }
}
