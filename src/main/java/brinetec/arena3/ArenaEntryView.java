/*
 * Displays one arena ranking row inside a scrolling list. setData stores a RankEntry, and onShow
 * writes its fields into numbered children of the bound Layout. draw copies the tile's on-screen
 * position, size and blended alpha onto that Layout before drawing it. bindScreen must run before
 * draw or onShow, since both dereference screen, and it also sizes the tile from the layout;
 * createCopy builds further rows from a copy of that layout.
 */
package brinetec.arena3;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ArenaEntryView extends Tile
{
  /**
   * Owns the loaded layout; release disposes it only when set, and a view made by createCopy
   * leaves it null.
   */
  public Container ui;
  public Layout screen;
  public RankEntry entry;

  @Override
  public final Rect getPageAt(int page)
  { return null; }

  @Override
  public final View2 openView(TextString path, boolean save)
  { return Scene.findView(this, path, save); }

  @Override
  public final void release()
  {
    if (this.ui != null) {
      this.ui.dispose();
    }

    Scene.releaseView(this);
  }

  @Override
  public final void setData(Element data)
  { this.entry = ((RankEntry)data); }

  @Override
  public final void draw(Canvas2 cache)
  {
    // The layout is repositioned every frame from the tile's screen coordinates, narrowed to
    // short, so values outside -32768..32767 wrap.
    this.screen.x = ((short)View2.screenX(this));
    this.screen.y = ((short)View2.screenY(this));
    this.screen.width = ((short)this.width);
    this.screen.height = ((short)this.height);
    this.screen.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
    this.screen.draw(cache);
  }
  
  @Override
  public final void drawExtra(Canvas2 cache, int row, int page) {}
  
  public final void bindScreen(Layout screen) {
    this.screen = screen;
    // Page 2 is applied before the size is read, so the tile takes the dimensions of that frame.
    this.screen.page = 2;
    this.screen.applyFrame();
    
    this.width = this.screen.width;
    this.height = this.screen.height;
  }

  @Override
  public final void handleEvent(Event action)
  { View2.queueEvent(this, action); }

  @Override
  public final void attach(View2 parent, Event action)
  { Scene.attachView(this, parent, action); }

  @Override
  public final void update()
  {
    Scene.beginUpdate(this);
    
    Scene.endUpdate(this);
  }

  @Override
  public final void detach(View2 parent, Event action)
  { Scene.detachView(this, parent, action); }

  @Override
  public final boolean isActive()
  { return View2.checkActive(this); }

  @Override
  public final boolean isSelectable()
  { return false; }

  @Override
  public final Element getData()
  { return this.entry; }

  @Override
  public final Tile createCopy()
  {
    Layout tile = this.screen.copy();
    ArenaEntryView copy = new ArenaEntryView();
    copy.bindScreen(tile);
    return copy;
  }

  @Override
  public final void onShow()
  {
    this.shown = true;
    // Reapplying page 2 resets the frame before filling; children 6, 5, 2 and 7 receive level,
    // name, rank and shide.
    this.screen.page = 2;
    this.screen.applyFrame();
    ((Label)this.screen.getChild(6)).text = TextString.valueOf(this.entry.level);
    ((Label)this.screen.getChild(5)).text = this.entry.name;
    ((Label)this.screen.getChild(2)).text = TextString.valueOf(this.entry.rank);
    ((Label)this.screen.getChild(7)).text = TextString.valueOf(this.entry.shide);
    
    // alternating row background
    ImageItem back = (ImageItem)this.screen.getChild(9);
    // Odd ranks use background frame 5 and even ranks frame 6, so rank 7 gets 5 and rank 8 gets 6.
    if (this.entry.rank % 2 == 1) {
      back.frame = 5;
    }
    else {
      back.frame = 6;
    }
    
    Header h1 = (Header)this.screen.getChild(3);
    Header h2 = (Header)this.screen.getChild(8);
    h2.color = -1;
    // Ranks below 11 show both headers; rank 11 and above hide them.
    if (this.entry.rank < 11)
    {
      h1.visible = true;
      h2.visible = true;
      // For ranks below 4, h1 shows rank minus one, and otherwise it is fixed at 3: rank 2 gives 1
      // and rank 9 gives 3. h2 always shows the rank itself.
      if (this.entry.rank < 4) {
        h1.setText(TextString.valueOf(this.entry.rank - 1), '0');
      }
      else {
        h1.setText(TextString.valueOf(3), '0');
      }
      h2.setText(TextString.valueOf(this.entry.rank), '0');
    }
    else {
      h1.visible = false;
      h2.visible = false;
    }
  }

  @Override
  public final void onHide()
  { this.shown = false; }
}
