/*
 * A list tile that shows one text selection on layout page 23, or on page 22 while selected. setup
 * must run before setData or render, because it loads the layout and records its width as
 * minScroll. setData puts the text in layout label 69 and, in resume mode, widens the tile to fit
 * the text. createCopy builds a new tile from a copy of the layout with the same mode.
 */
package brinetec.feeding;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SubScreen extends Tile {
   public Layout petView;
   public TextString selection;
   public Container stage;
   /**
    * When true, setData resizes the tile's width to the text.
    */
   public boolean isResume;
   /**
    * The layout's natural width from setup, and the lower bound for width in resume mode.
    */
   public int minScroll;

   @Override
   public final Rect getBounds(int id) {
      return null;
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return Scene.findView(this, name, flag);
   }

   @Override
   public final void dispose() {
      // stage has no initialiser in this class, so it may still be null.
      if(this.stage != null) {
         this.stage.release();
      }

      Scene.disposeChildren(this);
   }

   @Override
   public final void setData(Element data) {
      this.selection = (TextString)data;
      Label label = (Label)this.petView.getItem(69);
      label.text = this.selection;
      if(this.isResume) {
         // Widens the row so the whole text fits
         Canvas2 canvas = new Canvas2();
         canvas.setFont(label.font);
         int textWidth = canvas.stringWidth(this.selection);
         Rect labelArea = this.petView.getRect(69);
         // Keeps the layout's space around the label but swaps in the text width. For example, a
         // 200 layout with a 120 label and 150 of text gives 230, never less than minScroll.
         this.width = textWidth + this.minScroll - labelArea.width;
         if(this.width < this.minScroll) {
            this.width = this.minScroll;
         }

      }
   }

   public final void setup(Layout layout, boolean resume) {
      this.isResume = resume;
      this.petView = layout;
      this.petView.page = 23;
      this.petView.load();
      this.minScroll = this.petView.width;
      this.width = this.petView.width;
      this.height = this.petView.height;
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
   }

   @Override
   public final Element getData() {
      return this.selection;
   }

   @Override
   public final void render(Canvas2 canvas) {
      if(this.selected) {
         this.petView.page = 22;
      } else {
         this.petView.page = 23;
      }

      this.petView.x = (short)View2.getScreenX(this);
      this.petView.y = (short)View2.getScreenY(this);
      // The layout takes the tile's current width each frame, so a width set by setData is what
      // gets drawn.
      this.petView.width = (short)this.width;
      this.petView.height = (short)this.height;
      this.petView.alpha = Canvas2.blend(alpha, this.parentAlpha);
      this.petView.draw(canvas);
   }

   @Override
   public final void handleEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void dispatchEvent(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      Scene.endUpdate(this);
   }

   @Override
   public final void removeEvent(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isActive() {
      return View2.checkActive(this);
   }

   @Override
   public final Tile createCopy() {
      // Each copy runs setup on petView.copy(), so it reloads page 23 and resets its width to that
      // layout's width.
      Layout layoutCopy = this.petView.copy();
      SubScreen copy = new SubScreen();
      copy.setup(layoutCopy, this.isResume);
      return copy;
   }

   @Override
   public final void onSelect() {
   }

   @Override
   public final void onDeselect() {
   }
}
