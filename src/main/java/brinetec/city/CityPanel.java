/*
 * Draws one row of the exchange list. setData stores the row's StatPair, onShow writes its two
 * values into labels 2 and 3, and paint places the bound layout at the view's position before
 * drawing. createCopy makes a fresh row on a copy of the layout.
 */
package brinetec.city;

import brinetec.base.Element;
import brinetec.stat.StatPair;
import brinetec.widget.Layout;
import brinetec.widget.Label;
import brinetec.widget.Container;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Rect;

public final class CityPanel
extends Tile {

  /**
   * Owned container that holds the layout's resources; of the shown code, only the prototype row
   * built by CityScene sets it.
   */
  public Container loader;
  public Layout layout;
  public StatPair owner;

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
    // Copies made by createCopy have no loader, so for them only the scene is disposed.
    if (this.loader != null) {
      this.loader.release();
    }
    Scene.disposeScene(this);
  }

  @Override
  public final void setData(Element elem) {
    this.owner = (StatPair)elem;
  }

  @Override
  public final void paint(Canvas2 g) {
    // Position and size are copied into the layout on every paint so the drawing follows the view
    // wherever it is placed.
    this.layout.x = (short)View2.getX(this);
    this.layout.y = (short)View2.getY(this);
    this.layout.width = (short)this.width;
    this.layout.height = (short)this.height;
    this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    this.layout.draw(g);
  }

  @Override
  public final void drawExtra(Canvas2 g, int x, int y) {
  }

  /**
   * Switches the layout to page 2 before refresh, then sizes the row to match the layout.
   */
  public final void bind(Layout lay) {
    this.layout = lay;
    this.layout.page = 2;
    this.layout.refresh();
    this.width = this.layout.width;
    this.height = this.layout.height;
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void onChildEvent(View2 x0, Event x1) {
    Scene.forwardChildEvent(this, x0, x1);
  }

  @Override
  public final void update() {
    this.layout.pollClickedId();
  }

  @Override
  public final void afterChildEvent(View2 x0, Event x1) {
    Scene.forwardAfterChildEvent(this, x0, x1);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }

  @Override
  public final Element getData() {
    return this.owner;
  }

  @Override
  public final Tile createCopy() {
    Layout lay = this.layout.copy();
    CityPanel obj = new CityPanel();
    obj.bind(lay);
    return obj;
  }

  @Override
  public final void onHide() {
  }

  @Override
  public final void onShow() {
    TextString hereStr = new TextString("X");
    Label label1 = (Label)this.layout.findChild(2);
    // Label 2 gets the first value after an "X" prefix, e.g. "X50"; label 3 gets the second, e.g.
    // "20".
    label1.text = hereStr.appendInt(this.owner.getFirst());
    Label label2 = (Label)this.layout.findChild(3);
    label2.text = TextString.ofInt(this.owner.getSecond());
  }
}
