/*
 * Renders one currency shop row for a CurrencyShopItem. attachState binds and measures a layout,
 * and onShow sets the icon and badge and caches the three text widgets. draw fills those widgets
 * from the item on each frame, then draws the layout at the tile's screen position. onShow must
 * therefore run before draw, since draw writes to the cached widgets.
 */
package brinetec.screen2;

import brinetec.base.Element;
import brinetec.shop2.CurrencyShopItem;
import brinetec.shop2.TextResource;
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

public final class ReplayScene extends Tile {

   public Container overlay;
   public Layout layout;
   /**
    * Set by setData. draw reads it on each frame, so it must be non-null before the tile is drawn.
    */
   public CurrencyShopItem context;
   /**
    * titleBar, footerBar and subtitleBar stay null until onShow fetches children 2, 3 and 4.
    */
   public Label titleBar;
   public CardSprite footerBar;
   public Label subtitleBar;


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
      this.context = (CurrencyShopItem)element;
   }

   @Override
   public final void draw(Canvas2 canvas) {
      Layout layout = this.layout;
      layout.x = (short)View2.getScreenX(this);
      layout.y = (short)View2.getScreenY(this);
      layout.width = (short)this.width;
      layout.height = (short)this.height;
      layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
      // With no dataStore, all three fields show text resource 978258 instead of the item's
      // values.
      if(this.context.dataStore == null) {
         TextString placeholder = TextResource.getText(978258);
         this.titleBar.text = placeholder;
         this.footerBar.text = placeholder;
         this.subtitleBar.text = placeholder;
      } else {
         this.titleBar.text = this.context.itemName;
         // On platform 29, every occurrence of footerText in the description gets a | appended
         // before display. Other platforms show the description unchanged.
         switch(this.game.platformId) {
         case 29:
            TextString footerText = new TextString("\u63db");
            TextString replacement = new TextString("\u63db|");
            TextString result = this.context.itemDesc.replaceAll(footerText, replacement);
            this.footerBar.text = result;
            break;
         default:
            this.footerBar.text = this.context.itemDesc;
            break;
         }

         this.subtitleBar.text = this.context.getDisplayPrice();
      }

      this.layout.draw(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {}

   /**
    * Must run before applyLayout, commitState, createCopy or onShow, because they all use
    * layout. The tile's size is copied from the layout after it has been measured.
    */
   public final void attachState(Layout layout) {
      this.layout = layout;
      // page is set before measure, so the size copied into width and height reflects page 2.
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
      // Only the layout is copied. The copy has no item and no cached widgets until setData and
      // onShow run on it.
      Layout layoutCopy = this.layout.copy();
      ReplayScene copy = new ReplayScene();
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
      // Clamp the icon index to the last available icon
      if(this.context.index < count) {
         counter.image = (Sprite)icons.get(this.context.index);
      } else {
         count--;
         counter.image = (Sprite)icons.get(count);
      }

      // Child 6 is visible only for the item with index 0, and hidden otherwise.
      if(this.context.index == 0) {
         ((Counter)this.layout.getChild(6)).visible = true;
      } else {
         ((Counter)this.layout.getChild(6)).visible = false;
      }

      // These lookups must stay in onShow, because draw relies on them being set.
      this.titleBar = (Label)this.layout.getChild(2);
      this.footerBar = (CardSprite)this.layout.getChild(3);
      this.subtitleBar = (Label)this.layout.getChild(4);
   }
}
