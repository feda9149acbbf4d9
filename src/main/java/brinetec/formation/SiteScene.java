/*
 * Draws one entry of a pet list in which each entry needs a minimum player level. onShow fills
 * labels with the pet's tier, star level, name, level and two adjusted codes, and starts loading
 * its image. paint re-runs onShow whenever the pet id differs from lastIndex and reveals the image
 * once it has loaded. drawExtra draws only the image, centred on a point. isSelectable and onShow
 * both read target, so they need a pet set, and setup must run before drawing.
 */
package brinetec.formation;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.widget.Layout;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class SiteScene extends Tile {

  public Container state;
  public Layout layout;
  public Header label;
  public Header bar;
  public Label plate;
  public Header icon;
  public Header text1;
  public Header text2;
  public Label timer;
  public Pet target;
  /**
   * Pet id last passed to onShow; -1 once the entry has been painted empty.
   */
  public int lastIndex;
  /**
   * Button that carries the pet's image.
   */
  public Button2 cost;

  private void bindLayout(Layout lay) {
    this.layout = lay;
    // Unlike FieldScene, the layout is refreshed on page 8 before its children are looked up.
    this.layout.page = 8;
    this.layout.refresh();
    this.label = (Header)this.layout.findChild(4);
    this.cost = (Button2)this.layout.findChild(36);
    this.bar = (Header)this.layout.findChild(37);
    this.bar.fixedWidth = -1;
    this.plate = (Label)this.layout.findChild(5);
    this.icon = (Header)this.layout.findChild(35);
    this.icon.fixedWidth = -1;
    this.text1 = (Header)this.layout.findChild(56);
    this.text2 = (Header)this.layout.findChild(57);
    this.timer = (Label)this.layout.findChild(10);
    this.width = this.layout.width;
    this.height = this.layout.height;
  }

  // shows the pet image once it has loaded
  private void refreshStatus() {
    // Acts only while the button is hidden, so centring happens once per loaded image; onShow
    // hides it again for each new pet.
    if (!this.cost.visible) {
      if (this.cost.image.bitmap.isLoaded()) {
        Rect r = this.layout.getArea(36);
        GameState2.centerCameraY(this.cost, r, 3);
        this.cost.visible = true;
      } else {
        this.cost.visible = false;
      }
    }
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
    // An empty entry only resets lastIndex; onShow is not called, so the labels keep their earlier
    // text.
    if (this.target == null) {
      if (this.lastIndex != -1) {
        this.lastIndex = -1;
      }
    } else if (this.lastIndex != this.target.petId) {
      this.onShow();
    }
    // Shown on every paint because drawExtra hides them.
    this.label.visible = true;
    this.bar.visible = true;
    this.icon.visible = true;
    this.text1.visible = true;
    this.text2.visible = true;
    if (this.target != null) {
      this.refreshStatus();
    }
    // A hovered entry hides its image button.
    if (this.hovered) {
      this.cost.visible = false;
    }
    this.layout.draw(g);
  }

  @Override
  public final void drawExtra(Canvas2 g, int x, int y) {
    // Centres the layout on (x, y): for an entry 100 wide at x = 300, the layout starts at 250.
    this.layout.x = (short)(x - this.width / 2);
    this.layout.y = (short)(y - this.height / 2);
    this.layout.width = (short)this.width;
    this.layout.height = (short)this.height;
    this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    this.label.visible = false;
    this.bar.visible = false;
    this.icon.visible = false;
    this.text1.visible = false;
    this.text2.visible = false;
    if (this.target != null) {
      this.refreshStatus();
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
    this.layout.pollClickedId();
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
    // Example: player level 14 with item level 15 gives false; at level 15 it gives true.
    return this.game.playerData.getLevel() >= this.target.item.level;
  }

  @Override
  public final Element getData() {
    return this.target;
  }

  @Override
  public final Tile createCopy() {
    Layout lay = this.layout.copy();
    SiteScene obj = new SiteScene();
    obj.bindLayout(lay);
    return obj;
  }

  @Override
  public final void onHide() {
  }

  @Override
  public final void onShow() {
    this.lastIndex = this.target.petId;
    TextString valueStr = TextString.ofInt(this.target.item.tier);
    this.label.setText(valueStr, (char)48);
    this.cost.visible = false;
    // The image loads separately, and refreshStatus shows it once it is ready.
    this.cost.image = this.game.tileLayer.load(this.target.item.id, null);
    int level = this.target.getStarLevel();
    valueStr = this.game.formatter.format(level);
    this.bar.setText(valueStr, (char)48);
    // The name text comes from game.texts, keyed by the item id.
    this.plate.text = this.game.texts.get(this.target.item.id);
    level = this.target.getLevel();
    valueStr = TextString.ofInt(level);
    this.icon.setText(valueStr, (char)48);
    valueStr = TextString.ofInt(this.target.item.template.stage - 1);
    this.text1.setText(valueStr, (char)48);
    // text1 shows stage minus one and text2 shows the code minus 101.
    valueStr = TextString.ofInt(this.target.item.code - 101);
    this.text2.setText(valueStr, (char)48);
    // the lock marker stays shown until the player reaches the required level
    if (this.game.playerData.getLevel() >= this.target.item.level) {
      this.timer.visible = false;
    } else {
      this.timer.visible = true;
    }
  }

  public final void setup() {
    this.state = this.game.createContainer();
    this.state.load(38, -1);
    Layout lay = this.state.createLayout(38);
    this.bindLayout(lay);
  }
}
