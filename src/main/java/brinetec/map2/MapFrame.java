/*
 * Shows a StageInfo in a list tile as the stageId frame of the mjgrid.pak board, plus a
 * "major/minor" label. onShow records major and minor, loads the board unless a frame was already
 * selected, and writes the label. Each update compares info with those records and reruns onShow
 * when either value has changed, so the label follows edits made to the StageInfo. setData clears
 * loaded, so the next onShow reloads the board and the next loaded draw selects the new stageId.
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
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MapFrame extends Tile {

  public StageInfo info;
  public Layout view;
  /**
   * These are snapshots taken by onShow, which update compares with info to detect a change.
   */
  public int lastMajor;
  public int lastMinor;
  public Container timer;
  public Button2 loader;
  public boolean loaded;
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
  public final void update() {
    view.update();
    // info must be set through setData before the first update, draw or onShow, since all three
    // read it.
    if (lastMajor != info.major) {
      active = false;
      onShow();
    } else if (lastMinor != info.minor) {
      active = false;
      onShow();
    }
  }

  @Override
  public final Element getData() {
    return info;
  }

  @Override
  public final void setData(Element data) {
    this.info = (StageInfo) data;
    // Without this reset, a new StageInfo would keep showing the previous stage's frame, because
    // onShow skips the reload and draw skips the selection while loaded is true.
    this.loaded = false;
  }

  @Override
  public final void draw(Canvas2 canvas) {
    view.x = (short) View2.screenX(this);
    view.y = (short) View2.screenY(this);
    view.width = (short) width;
    view.height = (short) height;
    view.alpha = Canvas2.toColor(alpha, parentAlpha);
    if (!loaded && loader.image.source.isLoaded()) {
      loaded = true;
      // The stage id is the frame index itself: stageId 5 selects frame 5, with no offset as in
      // GridFrame.
      final int stageId = info.stageId;
      loader.image.select(stageId);
    }
    view.draw(canvas);
  }

  @Override
  public final void drawExtra(Canvas2 canvas, int x, int y) {
    // empty
  }

  @Override
  public final void onShow() {
    lastMajor = info.major;
    lastMinor = info.minor;
    // loaded is cleared only by setData, so after the first selection later onShow calls keep
    // the existing board until new data is assigned.
    if (!loaded) {
      TextString pakName = new TextString("mjgrid.pak");
      Music music = new Music();
      music.open(pakName);
      loader.image = Board.load(music);
    }
    Label label = (Label) view.find(54);
    // For major 3 and minor 12, the label reads "3/12".
    TextString text = TextString.ofInt(info.major)
        .appendString("/").appendInt(info.minor);
    label.text = text;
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
    MapFrame clone = new MapFrame();
    clone.bind(layoutClone);
    return clone;
  }

}
