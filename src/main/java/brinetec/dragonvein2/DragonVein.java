/*
 * Draws one segment of the vein route: a Tile bound to a Quota whose start and end, in
 * ten-thousandths, become the top and bottom of a white bar across the tile. RoutePanel builds one
 * instance over layer 174 and hands it with the Quota list to ElasticScrollArea.init; createCopy
 * makes further tiles by cloning the layout, without creating a container.
 */
package brinetec.dragonvein2;

import brinetec.base.Element;
import brinetec.dragon.Quota;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class DragonVein extends Tile {
  public Container container;

  public Layout unit;

  public Quota veinData;

  public Button2 veinButton;

  @Override
  public final Rect getHitArea(int index) {
    return null;
  }

  @Override
  public final View2 openChild(TextString name, boolean clicked) {
    return Scene.openChild(this, name, clicked);
  }

  @Override
  public final void dispose() {
    // Only the instance RoutePanel builds owns a container; copies from createCopy leave it null,
    // so dispose skips it for them.
    if (container != null) {
      container.dispose();
    }
    Scene.dispose(this);
  }

  @Override
  public final void setData(Element value) {
    veinData = (Quota) value;
  }

  @Override
  public final void render(Canvas2 canvas) {
    // Update unit rect with position and dimensions
    unit.x = (short) View2.getViewX(this);
    unit.y = (short) View2.getViewY(this);
    unit.width = (short) width;
    unit.height = (short) height;

    // Set clipping mode
    unit.size = Canvas2.packSize(viewWidth, viewHeight);

    // Vein range is given in 1/10000 of the usable height
    int drawByPos = unit.y + (height - 40) * veinData.start / 10000 + 20;
    // 20 pixels are kept at top and bottom: height 540, start 2000 and end 6000 give a bar from
    // y+120 to y+320.
    int drawBoPos = unit.y + (height - 40) * veinData.end / 10000 + 20;
    canvas.drawRect(unit.x, drawByPos, unit.x + unit.width, drawBoPos, 0xffffffff);
  }

  @Override
  public final void drawExtra(Canvas2 canvas, int x, int y) {

  }

  public final void attachUnit(Layout layout) {
    unit = layout;
    // The size is copied only after refresh, so width and height reflect page 2; element 5 becomes
    // the vein button.
    unit.page = 2;
    veinButton = (Button2) unit.getSemantic(5);
    unit.refresh();
    width = unit.width;
    height = unit.height;
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void attachChild0(View2 child, Event data) {
    Scene.attachChild(this, child, data);
  }

  @Override
  public final void update() {
  }

  @Override
  public final void detachChild0(View2 child, Event data) {
    Scene.detachChild(this, child, data);
  }

  @Override
  public final boolean isReady() {
    return View2.isActive(this);
  }

  @Override
  public final boolean hasData() {
    return veinData != null;
  }

  @Override
  public final Element getData() {
    return veinData;
  }

  @Override
  public final Tile createCopy() {
    Layout layout = unit.createClone();
    DragonVein view = new DragonVein();
    view.attachUnit(layout);
    return view;
  }

  @Override
  public final void onHide() {
  }

  @Override
  public final void onShow() {
    TextString label = new TextString("sky_DragonVein");
    // The button gets the sky_DragonVein image from the tile layer, but it is then hidden.
    veinButton.image = game.tileLayer.getDesc(label, null);
    veinButton.visible = false;
  }

}
