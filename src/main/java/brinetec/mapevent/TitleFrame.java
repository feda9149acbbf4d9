/*
 * Serves as a row of the MapEventScene type list, with a TextString as its data. bind sets page 44
 * and sizes the tile from the laid-out view. onShow marks the row active and writes the text into
 * label 12. Each update sets the page to 45 while the row is selected and back to 44 otherwise.
 * createCopy binds a new row to a copy of the layout.
 */
package brinetec.mapevent;

import brinetec.base.Element;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class TitleFrame extends Tile {

  public TextString text;
  public Container timer;
  public Layout view;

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
    return text;
  }

  @Override
  public final void setData(Element data) {
    // A data element that is not a TextString fails this cast with a ClassCastException.
    this.text = (TextString) data;
  }

  @Override
  public final void draw(Canvas2 canvas) {
    view.x = (short) View2.screenX(this);
    view.y = (short) View2.screenY(this);
    view.width = (short) width;
    view.height = (short) height;
    view.alpha = Canvas2.toColor(alpha, parentAlpha);
    view.draw(canvas);
  }

  @Override
  public final void drawExtra(Canvas2 canvas, int x, int y) {
    // empty
  }

  @Override
  public final void onShow() {
    // Unlike GridFrame and MapFrame, this onShow sets active itself.
    active = true;
    Label hierLabel = (Label) view.find(12);
    hierLabel.text = text;
  }

  @Override
  public final void onHide() {
    active = false;
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void close() {
    // Rows made by createCopy get no container, so timer may be null here.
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
    // Page 45 marks the selected row. Because bind starts at page 44, an unselected row looks the
    // same before its first update.
    if (selected) {
      view.page = 45;
    } else {
      view.page = 44;
    }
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
    this.view.page = 44;
    this.view.layout();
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
    TitleFrame clone = new TitleFrame();
    clone.bind(layoutClone);
    return clone;
  }

}
