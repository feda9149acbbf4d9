/*
 * Shows one frame of the mjgrid.pak board in a list tile, chosen by an IntValue held as the tile's
 * data. bind takes a layout, fixes it to page 28 and finds button 47. onShow clears loaded and
 * loads a fresh board into that button. The first draw after the board's source reports loaded
 * selects the frame, and it does so only once. createCopy copies the layout and binds a new tile
 * to the copy, so each copy finds its own button.
 */
package brinetec.map2;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GridFrame extends Tile {

  public IntValue content;
  public Layout view;
  public Container timer;
  public Button2 loader;
  public boolean loaded;
  /**
   * Keeps the button's image from bind time; onShow replaces loader.image but leaves this field
   * unchanged.
   */
  public Board pakFile = null;

  @Override
  public final Rect childBounds(int flag) {
    return null;
  }

  @Override
  public final View2 findView(TextString text, boolean isLabel) {
    return Scene.searchView(this, text, isLabel);
  }

  @Override
  public final Element getData() {
    return content;
  }

  @Override
  public final void setData(Element data) {
    this.content = (IntValue) data;
  }

  @Override
  public final void draw(Canvas2 canvas) {
    view.x = (short) View2.screenX(this);
    view.y = (short) View2.screenY(this);
    view.width = (short) width;
    view.height = (short) height;
    view.alpha = Canvas2.toColor(alpha, parentAlpha);
    // The frame is not selected until the source reports loaded, and this check repeats on every
    // draw. For example, a value of 2 selects frame 29 + 2 + 1 = 32.
    if (!loaded && loader.image.source.isLoaded()) {
      loaded = true;
      final int index = content.value;
      int frame = 29 + index + 1;
      loader.image.select(frame);
    }
    view.draw(canvas);
  }

  @Override
  public final void drawExtra(Canvas2 canvas, int x, int y) {
    // empty
  }

  @Override
  public final void onShow() {
    loaded = false;
    TextString pakName = new TextString("mjgrid.pak");
    Music music = new Music();
    music.open(pakName);
    loader.image = Board.load(music);
  }

  @Override
  public final void onHide() {
    // Only clears active; the loaded board stays on the button until the next onShow.
    active = false;
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void close() {
    if (timer != null) {
      timer.dispose();
    }
    Scene.release(this);
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }

  @Override
  public final void update() {
    view.update();
  }

  @Override
  public final void removeChild(View2 view, Event event) {
    Scene.detach(this, view, event);
  }

  @Override
  public final void addChild(View2 view, Event event) {
    Scene.attach(this, view, event);
  }

  public final void bind(Layout rootView) {
    this.view = rootView;
    this.view.page = 28;
    loader = (Button2) rootView.find(47);
    pakFile = loader.image;
    this.view.layout();
    // The tile's size is taken from the laid-out view, so layout() must run before these reads.
    width = this.view.width;
    height = this.view.height;
  }

  @Override
  public final boolean isBlocking() {
    return View2.checkBlocking(this);
  }

  @Override
  public final Tile createCopy() {
    Layout layoutClone = view.copy();
    GridFrame clone = new GridFrame();
    clone.bind(layoutClone);
    return clone;
  }

}
