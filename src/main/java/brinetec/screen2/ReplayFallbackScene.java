/*
 * Renders one shop list row for a ShopItem. attachState binds a layout and takes its measured
 * size, and setData stores the item. onShow writes the item's icon, name, description and price
 * into layout children 1 to 4, and draw places the layout at the tile's screen position and draws
 * it. createCopy returns a fresh tile over a copied layout.
 */
package brinetec.screen2;

import brinetec.base.Element;
import brinetec.shop2.ShopItem;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ReplayFallbackScene extends Tile {

   /**
    * Set only by the code that builds this tile. Copies made by createCopy leave it null, which
    * dispose checks for.
    */
   public Container overlay;
   public Layout layout;
   public ShopItem context;


   @Override
   public final Rect findTile(int id) {
      return null;
   }

   @Override
   public final View2 openSession(TextString text, boolean flag) {
      return Scene.open(this, text, flag);
   }

   @Override
   public final void dispose() {
      if(this.overlay != null) {
         this.overlay.release();
      }

      Scene.dispose(this);
   }

   @Override
   public final void setData(Element element) {
      // The element must be a ShopItem, or the cast fails.
      this.context = (ShopItem)element;
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Text is not set here; it remains whatever the last onShow call wrote.
      Layout layout = this.layout;
      layout.x = (short)View2.getScreenX(this);
      layout.y = (short)View2.getScreenY(this);
      layout.width = (short)this.width;
      layout.height = (short)this.height;
      layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
      this.layout.draw(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {}

   /**
    * Must run before applyLayout, commitState, createCopy or onShow, all of which use layout.
    */
   public final void attachState(Layout layout) {
      this.layout = layout;
      // page is set before measure, so the size copied into width and height is measured with page
      // 2 selected.
      layout.page = 2;
      this.layout.measure();
      this.width = this.layout.width;
      this.height = this.layout.height;
   }

   @Override
   public final void dispatchEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addListener(View2 view, Event event) {
      Scene.add(this, view, event);
   }

   @Override
   public final void commitState() {
      this.layout.update();
   }

   @Override
   public final void removeListener(View2 view, Event event) {
      Scene.remove(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.checkReady(this);
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final Element getData() {
      return this.context;
   }

   @Override
   public final Tile createCopy() {
      // The copy gets its own layout but no item data, so setData must be called on it before
      // onShow.
      Layout layoutCopy = this.layout.copy();
      ReplayFallbackScene copy = new ReplayFallbackScene();
      copy.attachState(layoutCopy);
      return copy;
   }

   @Override
   public final void onHide() {}

   @Override
   public final void onShow() {
      Counter counter = (Counter)this.layout.getChild(1);
      ObjectList icons = this.layout.resources.getList(7);
      int count = icons.size();
      // The icon index is the item index plus one, clamped to the last icon. With 4 icons, index 2
      // gives icon 3, and index 3 also gives icon 3.
      int index = this.context.index + 1;
      counter.image = (Sprite)icons.get(index >= count ? count - 1 : index);
      ((Label)this.layout.getChild(2)).text = this.context.itemName;
      ((CardSprite)this.layout.getChild(3)).text = this.context.itemDesc;
      ((Label)this.layout.getChild(4)).text = this.context.getDisplayPrice();
   }
}
