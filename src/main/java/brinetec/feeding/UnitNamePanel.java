/*
 * Builds one list row for a PetInfo entry. bind loads page 10 of layout 36 and picks a row
 * background frame from the index parity. It then composes a "name [Lv.N]|title" string, wraps it
 * with an Arranger styled like the name widget, and grows the layout and row height when the
 * wrapped text needs more room. paint copies position, size and alpha into the layer on each
 * frame; dispose releases it.
 */
package brinetec.feeding;

import brinetec.config.GameState2;
import brinetec.companion.PetInfo;
import brinetec.companion.PetLookup;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

/**
 * One list row showing a unit's name, level and title. bind must run before paint, refresh or
 * dispose, because it creates scene and layer.
 */
public final class UnitNamePanel extends View2 {
   /**
    * Set by bind; the row reads its petId and title.
    */
   public PetInfo unit;
   public Layout layer;
   public Container scene;

   @Override
   public final boolean isActive() {
      return View2.activeState(this);
   }

   @Override
   public final void attach(Event ev) {
      View2.dispatchDefault(this, ev);
   }

   @Override
   public final void refresh() {
      this.scene.update();
   }

   @Override
   public final void dispose() {
      // Releases the layout, then resets the shared InputState.
      this.layer.release();
      InputState.reset();
   }

   @Override
   public final Rect pageAt(int rect) {
      return null;
   }

   /**
    * Returns null for any key; this row has no child views.
    */
   @Override
   public final View2 render(TextString wit, boolean render) {
      return null;
   }

   @Override
   public final void paint(Canvas2 g) {
      this.layer.x = (short)View2.screenX(this);
      this.layer.y = (short)View2.screenY(this);
      this.layer.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
      this.layer.width = (short)this.width;
      this.layer.height = (short)this.height;
      this.layer.draw(g);
   }

   public UnitNamePanel() {
      // Rows are opaque from construction, before bind runs.
      this.opaque = true;
   }

   public final void bind(int index, PetInfo newUnit, int level) {
      this.unit = newUnit;
      Container container = GameState2.getInstance().createContainer();
      this.scene = container;
      container.load(36, -1);
      this.layer = this.scene.createLayout(36);
      this.layer.page = 10;
      // alternate row backgrounds
      ImageItem rowBackground = (ImageItem)this.layer.widget(12);
      // Even indexes get frame 25 and odd indexes frame 24. A negative odd index gives a remainder
      // of -1 and so also gets 24.
      if(index % 2 == 0) {
         rowBackground.frame = 25;
      } else {
         rowBackground.frame = 24;
      }

      // The background frame is chosen before build.
      this.layer.build();
      // Height captured after build and before any growth, for the final max.
      short currentHeight = this.layer.height;
      Rect iconSlot = this.layer.area(11);
      CardSprite nameLabel = (CardSprite)this.layer.widget(11);
      // Name first, then " [" to open the level part.
      TextString displayName = PetLookup.getPetInfoName(newUnit.petId).appendString(" [");
      // Level 3 gives "Lv.3"; a level of 0 or below appends a space and a fixed text instead.
      displayName = level > 0
              ? displayName.appendString("Lv.").appendInt(level)
              : displayName.appendString(" ").appendText(new TextString("\u672a\u6fc0\u6d3b"));
      displayName = displayName.appendString("]").appendString("|").appendText(newUnit.title);
      Arranger arr = new Arranger();
      // The wrap width is the slot width. The height passed is the row's current height, which
      // changes only at the end of bind.
      arr.setSize(iconSlot.width, this.height);
      // The style is copied from the name widget, so the arranged size matches how that widget
      // draws the text.
      arr.setStyle(nameLabel.font, 0, 0, nameLabel.color, nameLabel.outlineColor, nameLabel.shadowColor, nameLabel.lineSpacing, nameLabel.align);
      arr.setText(displayName);
      arr.arrange();
      // grow the layout when the wrapped text is taller than its slot
      if(arr.height > iconSlot.height) {
         // A slot height of 30 with arranged text 48 high adds 18 to the layer height. The sum is
         // cast back to short.
         this.layer.height = (short)(this.layer.height + (arr.height - iconSlot.height));
      }

      nameLabel.text = displayName;
      // The row takes the larger of the built height and the possibly grown height, so it is never
      // shorter than the layout.
      this.height = MathUtil.max(currentHeight, this.layer.height);
   }
}
