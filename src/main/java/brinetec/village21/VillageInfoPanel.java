/*
 * Shows one RewardTier as a tile drawn from a Layout. setLayout installs the layout at page 6,
 * measures it and takes its size, and setData stores the tier. onShow writes the tier's
 * description, reputation, gold and tier number into the layout's widgets, and paint moves the
 * layout to the tile's position and size each frame before drawing it. VillageScreen gives one
 * such panel, with its own loaded container, to an ElasticScrollArea along with the reward tiers.
 */
package brinetec.village21;

import brinetec.base.Element;
import brinetec.tournament.RewardTier;
import brinetec.tournament.TextLookup;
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
import brinetec.widget.ValueLabel;

public final class VillageInfoPanel extends Tile {

   /**
    * Owned by the panel and disposed in close; panels made by createCopy leave it null.
    */
   public Container pageLayer;
   public Layout layout;
   /**
    * Set only through setData; onShow reads it without a null check, so setData must come first.
    */
   public RewardTier rewardTier;


   @Override
   public final Rect getItem(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return Scene.findView(this, name, flag);
   }

   @Override
   public final void close() {
      if(this.pageLayer != null) {
         this.pageLayer.dispose();
      }

      Scene.dispose(this);
   }

   @Override
   public final void setData(Element element) {
      // The cast throws ClassCastException for any Element that is not a RewardTier.
      this.rewardTier = (RewardTier)element;
   }

   @Override
   public final void paint(Canvas2 canvas) {
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
      this.layout.paint(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {}

   public final void setLayout(Layout layout) {
      this.layout = layout;
      this.layout.page = 6;
      // The tile takes its width and height from the measured layout, so it sizes itself to the
      // layout.
      this.layout.measure();
      this.width = this.layout.width;
      this.height = this.layout.height;
   }

   @Override
   public final void bindListener(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void bind(View2 view, Event event) {
      Scene.addChild(this, view, event);
   }

   @Override
   public final void update() {
      this.layout.update();
   }

   @Override
   public final void unbind(View2 view, Event event) {
      Scene.removeChild(this, view, event);
   }

   @Override
   public final boolean isVisible() {
      return View2.isShown(this);
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final Element getData() {
      return this.rewardTier;
   }

   @Override
   public final Tile createCopy() {
      // Only the layout is carried over, so the new panel needs setData before it is shown.
      Layout layoutCopy = this.layout.copy();
      VillageInfoPanel panel = new VillageInfoPanel();
      panel.setLayout(layoutCopy);
      return panel;
   }

   @Override
   public final void onHide() {}

   /**
    * Fills widget 10 with shopDesc, widgets 9 and 8 with reputation and gold put into their lookup
    * formats at placeholder0, and value label 51 with tierNo - 1, so tier 3 shows as 2.
    */
   @Override
   public final void onShow() {
      ((Label)this.layout.findWidget(10)).text = this.rewardTier.shopDesc;
      Label pointsLabel = (Label)this.layout.findWidget(9);
      TextString pointsFormat = TextLookup.lookupText(1326867);
      TextString points = TextString.ofInt(this.rewardTier.reputation);
      pointsLabel.text = pointsFormat.replaceAll(this.game.placeholder0, points);
      Label rewardLabel = (Label)this.layout.findWidget(8);
      TextString rewardFormat = TextLookup.lookupText(1326852);
      TextString reward = TextString.ofInt(this.rewardTier.gold);
      rewardLabel.text = rewardFormat.replaceAll(this.game.placeholder0, reward);
      ((ValueLabel)this.layout.findWidget(51)).setText(TextString.ofInt(this.rewardTier.tierNo - 1));
   }
}
