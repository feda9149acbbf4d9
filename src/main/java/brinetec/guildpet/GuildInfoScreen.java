/*
 * Draws one Pet as a tile: a large image plus numeric labels, with two state panels. inflate or
 * createCopy binds page 7 of layout 152 to the fields, and setData stores the Pet. draw calls
 * refresh whenever the Pet's petId differs from lastState. draw shows the full tile, while
 * drawExtra draws only the image centred on a given point with every label hidden. Both draw paths
 * share one layout, so each sets every widget's visibility itself.
 */
package brinetec.guildpet;

import brinetec.battle5.Action;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GuildInfoScreen extends Tile {
   public Container root;
   public Layout layout;
   public Header nameLabel;
   public Header levelLabel;
   public Label iconImage;
   public Header statLabel;
   public Header rankLabel;
   public Header powerLabel;
   public Counter lockPanel;
   public Counter fullPanel;
   public Pet guildData;
   /**
    * petId last rendered. Starting at -1 makes the first draw refresh for any Pet whose petId is
    * not -1.
    */
   public int lastState = -1;
   public Button2 memberList;

   /**
    * Sets and builds page 7 before looking up ids, then adopts the layout's size as this tile's
    * size.
    */
   private void bind(Layout layout) {
      this.layout = layout;
      this.layout.page = 7;
      this.layout.build();
      this.memberList = (Button2)this.layout.findById(35);
      this.nameLabel = (Header)this.layout.findById(34);
      this.levelLabel = (Header)this.layout.findById(40);
      this.iconImage = (Label)this.layout.findById(4);
      this.statLabel = (Header)this.layout.findById(37);
      this.rankLabel = (Header)this.layout.findById(39);
      this.powerLabel = (Header)this.layout.findById(36);
      this.lockPanel = (Counter)this.layout.findById(41);
      this.fullPanel = (Counter)this.layout.findById(38);
      width = this.layout.width;
      height = this.layout.height;
   }

   @Override
   public final Tile createCopy() {
      // The copy gets its own layout copy but no root container, which is why dispose checks root
      // for null. Its Pet is not carried over and its lastState starts at -1.
      Layout copiedLayout = this.layout.copy();
      GuildInfoScreen copy = new GuildInfoScreen();
      copy.bind(copiedLayout);
      return copy;
   }

   @Override
   public final Rect getChildBounds(int id) {
      return null;
   }

   @Override
   public final Element getData() {
      return this.guildData;
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addChild(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   @Override
   public final void removeChild(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isActive() {
      return View2.isActive(this);
   }

   @Override
   public final boolean isSelectable() {
      return true;
   }

   @Override
   public final void setData(Element data) {
      this.guildData = (Pet)data;
   }

   @Override
   public final View2 findView(TextString name, boolean recursive) {
      return Scene.findView(this, name, recursive);
   }

   @Override
   public final void dispose() {
      if (this.root != null) {
         this.root.release();
      }

      Scene.dispose(this);
   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.width = (short)width;
      this.layout.height = (short)height;
      this.layout.alpha = Canvas2.blendAlpha(parentAlpha, alpha);
      // Refresh is lazy: setData alone changes no labels until the next draw sees a different
      // petId.
      if (this.lastState != this.guildData.petId) {
         this.refresh();
      }

      // While hovered the image is hidden. Otherwise it becomes visible only once its resource has
      // loaded, after being centred in element 35's bounds.
      if (!hovered) {
         if (!this.memberList.visible) {
            if (this.memberList.image.resource.isLoaded()) {
               Rect bounds = this.layout.getBounds(35);
               GameState2.centerCameraY(this.memberList, bounds, 3);
               this.memberList.visible = true;
            } else {
               this.memberList.visible = false;
            }
         }
      } else {
         this.memberList.visible = false;
      }

      // drawExtra hides these widgets, so draw turns them back on every frame.
      this.nameLabel.visible = true;
      this.levelLabel.visible = true;
      this.iconImage.visible = true;
      this.statLabel.visible = true;
      this.rankLabel.visible = true;
      this.powerLabel.visible = true;
      this.lockPanel.visible = this.guildData.isFormation();
      // The panel shows for any cdRed value other than 1.
      this.fullPanel.visible = MathUtil.notEqual(this.guildData.cdRed, 1);
      this.layout.draw(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
      // x and y are the tile centre, so the origin is offset by half the size; for example, width
      // 100 at x 300 starts at 250.
      this.layout.x = (short)(x - width / 2);
      this.layout.y = (short)(y - height / 2);
      this.layout.width = (short)width;
      this.layout.height = (short)height;
      this.layout.alpha = Canvas2.blendAlpha(parentAlpha, alpha);
      if (!this.memberList.visible) {
         if (this.memberList.image.resource.isLoaded()) {
            Rect bounds = this.layout.getBounds(35);
            GameState2.centerCameraY(this.memberList, bounds, 3);
            this.memberList.visible = true;
         } else {
            this.memberList.visible = false;
         }
      }

      // Only the image stays visible.
      this.nameLabel.visible = false;
      this.levelLabel.visible = false;
      this.statLabel.visible = false;
      this.rankLabel.visible = false;
      this.powerLabel.visible = false;
      this.lockPanel.visible = false;
      this.iconImage.visible = false;
      this.fullPanel.visible = false;
      this.layout.draw(canvas);
   }

   @Override
   public final void update() {
      // The polled id is discarded; this tile reacts to no clicks of its own.
      this.layout.pollClicked();
   }

   @Override
   public final void show() {
   }

   @Override
   public final void refresh() {
      // Recording petId first makes later draws skip refresh until a different Pet is set.
      this.lastState = this.guildData.petId;
      // The shown numbers are offsets of the stored values: tier minus 1, stage minus 1 and code
      // minus 101. For example, code 104 shows 3.
      TextString text = TextString.ofInt(this.guildData.item.tier - 1);
      this.nameLabel.setText(text, '0');
      // A new image descriptor is fetched. Hiding the sprite lets draw reveal it only after the
      // resource loads.
      this.memberList.visible = false;
      this.memberList.image = app.tileLayer.getDesc(this.guildData.item.imageName, null);
      this.levelLabel.color = -1;
      int stars = this.guildData.getStarLevel();
      text = app.texts.get(stars);
      this.levelLabel.setText(text, '0');
      this.iconImage.text = this.guildData.item.imageName;
      this.iconImage.text = app.texts.get(this.guildData.item.tier);
      this.statLabel.color = -1;
      text = TextString.ofInt(this.guildData.getLevel());
      this.statLabel.setText(text, '0');
      text = TextString.ofInt(this.guildData.item.template.stage - 1);
      this.rankLabel.setText(text, '0');
      text = TextString.ofInt(this.guildData.item.code - 101);
      this.powerLabel.setText(text, '0');
      this.lockPanel.visible = this.guildData.isFormation();
      this.fullPanel.visible = MathUtil.notEqual(this.guildData.cdRed, 1);
   }

   public final void inflate() {
      // This tile creates and owns a fresh container, which dispose later releases.
      this.root = app.createContainer();
      this.root.load(152, -1);
      Layout newLayout = this.root.getLayout(152);
      this.bind(newLayout);
   }
}
