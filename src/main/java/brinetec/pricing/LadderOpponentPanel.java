/*
 * Draws one cell of the ladder opponent grid as a Tile bound to a Pet, or to nothing for an empty
 * cell. bindLayout caches the widgets of the layout it is given and sizes the tile from it;
 * createCopy makes a new tile from a copy of that layout. paint refreshes the widgets whenever the
 * bound pet or its petId changes, pulses the status bar tint, and draws. drawExtra draws a centred
 * version with the per-pet labels hidden. An empty cell shows page 6 with a level-cap number while
 * the player's level is below that cap, and page 7 otherwise.
 */
package brinetec.pricing;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Layout;
import brinetec.formation.FormationScreen;
import brinetec.tables.SlotPriceTable;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.widget.ButtonView;
import brinetec.widget.ImageWidget;
import brinetec.widget.NumberLabel;
import brinetec.widget.TextWidget;
import brinetec.widget.Container;

public final class LadderOpponentPanel extends Tile {
   /**
    * Set only on the template panel in LadderOpponentForm. Copies leave it null, which release
    * checks for.
    */
   public Container container;
   public Layout layout;
   /**
    * Pulse value, kept between 0 and 255 by paint. fadingIn true means it is currently falling.
    */
   public int fadeAlpha = 255;
   public boolean fadingIn = true;
   public NumberLabel rankLabel;
   public ButtonView avatarIcon;
   public TextWidget statusBar;
   public ImageWidget avatarImage;
   public NumberLabel levelLabel;
   public NumberLabel powerLabel;
   public NumberLabel rewardLabel;
   public Pet target;
   /**
    * Together with lastTargetId, lets paint spot a new Pet object or a changed petId without
    * refreshing every frame.
    */
   public Pet previousTarget;
   public int lastTargetId;

   // Shows the avatar once its image is ready; stays shown afterwards.
   private void refreshAvatar() {
      if (!this.avatarImage.visible) {
         // isReady is polled on each paint until the image loads. Once the avatar is visible the
         // check is skipped, until refresh or the dirty flag hides it again.
         if (this.avatarImage.image.image.isReady()) {
            Rect rect = this.layout.getChildBounds(11);
            // The avatar is positioned within layout child 11 before it is made visible.
            GameState2.centerCameraY(this.avatarImage, rect, 3);
            this.avatarImage.visible = true;
         } else {
            this.avatarImage.visible = false;
         }
      }
   }

   /**
    * Converts the cell at the current animTicks into its formation slot and reads that slot's value
    * from the table the formation grid's own empty cells show (FieldScene, same layout 38).
    */
   private int getLevelCap() {
      // The opponent grid is mirrored by row, so cell 0 is formation slot 2 turned back.
      int openLevel = FormationScreen.toFormationIndex(this.animTicks / 3 * 3 + 2 - this.animTicks % 3);
      SlotPriceTable prices = this.game.tables.formation.slotPrices;
      // Example: animTicks 3 gives 3 + 2 - 0 = 5, and animTicks 5 gives 3 + 2 - 2 = 3. This undoes
      // the form's swap of entries 3 and 5 before toFormationIndex.
      return SlotPriceTable.priceFor(openLevel);
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString tag, boolean forceNew) {
      return Scene.findChild(this, tag, forceNew);
   }

   @Override
   public final void release() {
      if (this.container != null) {
         this.container.dispose();
      }
      Scene.releaseAll(this);
   }

   @Override
   public final void setData(brinetec.base.Element obj) {
      this.target = (Pet)obj;
   }

   @Override
   public final void paint(Canvas2 g) {
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.size = Canvas2.combine(this.screenWidth, this.screenHeight);
      // A different Pet object always triggers a refresh. A nulled tile refreshes only while
      // lastTargetId still holds a pet id, so repeated empty frames skip it.
      if (this.target != this.previousTarget) {
         this.refresh();
      } else {
         if (this.target == null) {
            if (this.lastTargetId != -1) {
               this.refresh();
            }
         } else if (this.lastTargetId != this.target.petId) {
            this.refresh();
         }
      }

      // pulse the status tint between 0 and 255
      if (this.fadingIn) {
         // The value moves 10 per frame. From 255 it reaches 5 after 25 frames, is clamped to 0 on
         // the 26th and turns back, so one full cycle lasts 52 frames.
         this.fadeAlpha -= 10;
         if (this.fadeAlpha < 0) {
            this.fadeAlpha = 0;
            this.fadingIn = false;
         }
      } else {
         this.fadeAlpha += 10;
         if (this.fadeAlpha > 255) {
            this.fadeAlpha = 255;
            this.fadingIn = true;
         }
      }

      if (this.target != null) {
         this.refreshAvatar();
         this.avatarIcon.visible = true;
         this.statusBar.visible = true;
         this.levelLabel.visible = true;
         this.powerLabel.visible = true;
         this.rewardLabel.visible = true;
         // The first argument stays at 255, and the pulse value is passed for the other three
         // arguments.
         this.statusBar.color = Canvas2.argb(255, this.fadeAlpha, this.fadeAlpha, this.fadeAlpha);
      }

      if (this.dirty) {
         // A dirty tile hides its avatar for this frame; the next paint polls isReady again and
         // can show it.
         this.avatarImage.visible = false;
      }

      this.layout.draw(g);
   }

   @Override
   public final void drawExtra(Canvas2 g, int x, int y) {
      // x and y give the centre: the layout is shifted by half the tile size. The per-pet labels
      // are hidden, so only the avatar and the layout remain.
      this.layout.x = (short)(x - this.width / 2);
      this.layout.y = (short)(y - this.height / 2);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.size = Canvas2.combine(this.screenWidth, this.screenHeight);
      this.avatarIcon.visible = false;
      this.statusBar.visible = false;
      this.levelLabel.visible = false;
      this.powerLabel.visible = false;
      this.rewardLabel.visible = false;
      if (this.target != null) {
         this.refreshAvatar();
      }

      this.layout.draw(g);
   }

   public final void bindLayout(Layout lyt) {
      this.layout = lyt;
      // Widget lookups depend on the current page. The rank label is found on page 6 and the rest
      // on page 5, the pages that refresh switches between.
      this.layout.page = 6;
      this.rankLabel = (NumberLabel)this.layout.findWidget(7);
      this.rankLabel.index = -1;
      this.layout.page = 5;
      this.avatarIcon = this.layout.findWidget(9);
      this.statusBar = (TextWidget)this.layout.findWidget(8);
      this.avatarImage = (ImageWidget)this.layout.findWidget(11);
      this.levelLabel = (NumberLabel)this.layout.findWidget(12);
      this.levelLabel.index = -1;
      this.powerLabel = (NumberLabel)this.layout.findWidget(2);
      this.rewardLabel = (NumberLabel)this.layout.findWidget(38);
      this.rewardLabel.index = -1;
      // pack computes the layout size, which becomes the tile size that LadderOpponentForm uses to
      // space the cells.
      this.layout.pack();
      this.width = this.layout.width;
      this.height = this.layout.height;
   }

   @Override
   public final void onAttach(Event effect) {
      View2.queueEvent(this, effect);
   }

   @Override
   public final void dispatchEvent(View2 v, Event effect) {
      Scene.addChild(this, v, effect);
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onChildDetached(View2 v, Event effect) {
      Scene.removeChild(this, v, effect);
   }

   @Override
   public final boolean isDone() {
      return View2.checkDone(this);
   }

   @Override
   public final boolean hasTarget() {
      return this.target != null;
   }

   @Override
   public final brinetec.base.Element getData() {
      return this.target;
   }

   @Override
   public final Tile createCopy() {
      // Each copy gets its own layout, so the widget state set in refresh stays separate for each
      // tile.
      Layout lyt = this.layout.copy();
      LadderOpponentPanel panel = new LadderOpponentPanel();

      panel.bindLayout(lyt);
      return panel;
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void refresh() {
      // Every per-pet widget is hidden first; paint shows them again for a bound pet, and the
      // avatar appears only once its image is ready.
      this.avatarIcon.visible = false;
      this.statusBar.visible = false;
      this.avatarImage.visible = false;
      this.levelLabel.visible = false;
      this.powerLabel.visible = false;
      this.rewardLabel.visible = false;
      // Recording both markers makes paint's change check stay quiet until the next rebind.
      this.previousTarget = this.target;
      if (this.target == null) {
         this.lastTargetId = -1;
         // The cap depends on animTicks, so the number shown follows the cell this tile draws.
         int levelCap = this.getLevelCap();
         if (this.game.playerData.getLevel() < levelCap) {
            this.layout.page = 6;
            TextString capText = TextString.ofInt(this.getLevelCap());
            TextString rankText = new TextString(">:").append2(capText);
            this.rankLabel.setText(rankText, '0');
         } else {
            this.layout.page = 7;
         }
      } else {
         this.lastTargetId = this.target.petId;
         this.layout.page = 5;
         // Tier and stage are shown minus one; for example tier 3 shows 2.
         TextString petLevel = TextString.ofInt(this.target.item.tier - 1);
         this.statusBar.text = petLevel;
         // The avatar image starts loading here; refreshAvatar shows it on a later paint once it
         // is ready.
         this.avatarImage.image = this.game.tileLayer.load(this.target.item.id, null);
         TextString petLevel2 = TextString.ofInt(this.target.getLevel());
         TextString levelText = new TextString(">:").append2(petLevel2);
         this.levelLabel.setText(levelText, '0');
         TextString respect = TextString.ofInt(this.target.item.template.stage - 1);
         this.powerLabel.setText(respect, '0');
         int crownIndex = this.target.getStarLevel();
         TextString crown = this.game.formatter.format(crownIndex);
         this.rewardLabel.setText(crown, '0');
      }
   }
}
