/*
 * Shows one Pet's values in a tile built from page 15 of a layout. bindLayout must run first,
 * because it finds the header, icon and label children that onShow and paint write to. setData
 * binds the pet. Each paint compares the pet's petId with townId and calls onShow to refill the
 * labels when they differ, so a new pet appears on the next frame. paint shows the value headers
 * and paintAt hides them. updateHighlight turns the icon on and centers it once its bitmap has
 * loaded.
 */
package brinetec.succession.ui;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class CityInfoPanel extends Tile {
   public Container dialog;
   /**
    * Set only through setData; the panel reads this pet's fields but never changes them.
    */
   public Pet town;
   public Layout layout;
   public Header levelLabel;
   public Button2 icon;
   public Header expLabel;
   public Label gauge;
   public Header hpLabel;
   public Header atkLabel;
   public Header defLabel;
   /**
    * Holds the petId that onShow last filled the labels from, or -1 when no pet was bound; paint
    * compares it to notice a new pet.
    */
   public int townId;
   /**
    * When true, paint and updateHighlight keep the icon disabled whatever the load state of its
    * bitmap.
    */
   public boolean suppressed;

   /**
    * The icon's enabled flag also marks "already centered": once it is true this returns at once,
    * so centering runs only once per loaded image. Until the bitmap loads, the icon stays disabled
    * and the check repeats on every paint.
    */
   private void updateHighlight() {
      if (!this.suppressed) {
         if (this.icon.enabled) {
            return;
         }

         if (this.icon.image.bitmap.isLoaded()) {
            // Child 37 is the icon's own slot from bindLayout, so the icon is centered inside its
            // own bounds.
            Rect bounds = this.layout.getChildBounds(37);
            GameState2.centerCameraY(this.icon, bounds, 3);
            this.icon.enabled = true;
            return;
         }
      }

      // Reached when suppressed or while the bitmap is still loading.
      this.icon.enabled = false;
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final View2 find(TextString text, boolean flag) {
      return Scene.find(this, text, flag);
   }

   @Override
   public final void dispose() {
      this.layout.dispose();
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onShow() {
      // Recorded so paint re-runs onShow when the bound pet changes. With no pet, -1 is recorded.
      if (this.town == null) {
         this.townId = -1;
         return;
      }

      // Recorded before the labels are filled, so the next paint sees a match and does not refill
      // them again.
      this.townId = this.town.petId;
      TextString text = TextString.ofInt(this.town.item.tier);
      this.levelLabel.setPaddedText(text, '0');
      // Cleared so that updateHighlight centers the newly loaded image rather than treating the
      // icon as already done.
      this.icon.enabled = false;
      this.icon.image = this.game.tileLayer.load(this.town.item.id, null);
      int exp = this.town.getExp();
      text = TextString.ofInt(exp);
      this.expLabel.setPaddedText(text, '0');
      // The text is looked up by the item id, the same key used for the icon image above.
      this.gauge.text = this.game.buildingNameTable.getTextByIndex(this.town.item.id);
      text = TextString.ofInt(this.town.getLevel());
      this.hpLabel.setPaddedText(text, '0');
      // The headers show offsets of the raw fields, e.g. stage 3 shows 2, and code 105 shows 4.
      text = TextString.ofInt(this.town.item.template.stage - 1);
      this.atkLabel.setPaddedText(text, '0');
      text = TextString.ofInt(this.town.item.code - 101);
      this.defLabel.setPaddedText(text, '0');
   }

   @Override
   public final void dispatchTo(View2 view, Event event) {
      Scene.dispatchTo(this, view, event);
   }

   @Override
   public final void dispatchFrom(View2 view, Event event) {
      Scene.dispatchFrom(this, view, event);
   }

   @Override
   public final void setData(Element element) {
      this.town = (Pet)element;
   }

   @Override
   public final void destroy() {
      if (this.dialog != null) {
         this.dialog.close();
      }

      Scene.remove(this);
   }

   @Override
   public final void paint(Canvas2 canvas) {
      // The layout is repositioned from this tile every frame; the short casts keep only the low
      // 16 bits of each value.
      this.layout.x = (short)View2.screenX(this);
      this.layout.y = (short)View2.screenY(this);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.alpha = Canvas2.makeDrawState(this.alpha, this.parentAlpha);
      if (this.town == null) {
         // After a pet is unbound, onShow runs once, only to record -1. The labels keep their
         // previous text.
         if (this.townId != -1) {
            this.onShow();
         }
      } else {
         if (this.townId != this.town.petId) {
            this.onShow();
         }

         // hpLabel is refreshed every frame, so it follows getLevel even when the pet itself has
         // not changed; the other labels change only through onShow.
         TextString level = TextString.ofInt(this.town.getLevel());
         this.hpLabel.setPaddedText(level, '0');
      }

      // Full painting shows the value headers. paintAt hides them, and they stay hidden until the
      // next paint turns them on again.
      this.levelLabel.enabled = true;
      this.expLabel.enabled = true;
      this.hpLabel.enabled = true;
      this.atkLabel.enabled = true;
      this.defLabel.enabled = true;
      if (this.town != null) {
         this.updateHighlight();
      }

      // With no pet, updateHighlight is skipped, so this line is what keeps a suppressed icon off
      // in that case.
      if (this.suppressed) {
         this.icon.enabled = false;
      }

      this.layout.paint(canvas);
   }

   @Override
   public final void paintAt(Canvas2 canvas, int centerX, int centerY) {
      // Centers the layout on the given point, e.g. width 120 and centerX 200 give x = 140.
      this.layout.x = (short)(centerX - this.width / 2);
      this.layout.y = (short)(centerY - this.height / 2);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.alpha = Canvas2.makeDrawState(this.alpha, this.parentAlpha);
      // The compact form drawn by paintAt leaves out the five value headers.
      this.levelLabel.enabled = false;
      this.expLabel.enabled = false;
      this.hpLabel.enabled = false;
      this.atkLabel.enabled = false;
      this.defLabel.enabled = false;
      if (this.town != null) {
         this.updateHighlight();
      }

      this.layout.paint(canvas);
   }

   @Override
   public final boolean isFocusable() {
      return View2.checkFocusable(this);
   }

   public final void bindLayout(Layout layout) {
      this.layout = layout;
      // The page is chosen and refreshed before any getChild call, because the child indices below
      // belong to page 15.
      this.layout.page = 15;
      this.layout.refresh();
      this.levelLabel = (Header)this.layout.getChild(36);
      this.icon = (Button2)this.layout.getChild(37);
      this.expLabel = (Header)this.layout.getChild(40);
      // Both exp and hp get a maxLength of -1, while the level, atk and def headers keep whatever
      // limit the layout gives them.
      this.expLabel.maxLength = -1;
      this.gauge = (Label)this.layout.getChild(41);
      this.hpLabel = (Header)this.layout.getChild(42);
      this.hpLabel.maxLength = -1;
      this.atkLabel = (Header)this.layout.getChild(38);
      this.defLabel = (Header)this.layout.getChild(39);
      // The tile takes its size from the layout, so paint and paintAt write back the same width
      // and height.
      this.width = this.layout.width;
      this.height = this.layout.height;
   }

   @Override
   public final Element getData() {
      return this.town;
   }

   @Override
   public final boolean isSelectable() {
      return true;
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final Tile createCopy() {
      // The copy gets its own layout and no pet. Its townId starts at 0, so if it is painted while
      // still empty, that first paint runs onShow once to record -1.
      Layout copy = this.layout.copy();
      CityInfoPanel panel = new CityInfoPanel();
      panel.bindLayout(copy);
      return panel;
   }
}
