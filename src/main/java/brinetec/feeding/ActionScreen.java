/*
 * Shows one tab of a pet's details: a scroll list of option labels chooses which of three panels
 * sits below a title. The panels are stats, attributes, or a list of skill rows. showOptions fills
 * the list and resets the selection to the first entry. handleSelection then removes whatever
 * panel exists and builds the one that matches the selected label, placing it in the foodBounds or
 * toyBounds rectangle. render rewrites the title each frame from the pet's value and star level,
 * and update keeps the scroll list sized to layout rect 6.
 */
package brinetec.feeding;

import brinetec.ui.dialog.ScrollPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.dragon.DragonStats;
import brinetec.dragon.TextLookup;
import brinetec.companion.Pet;
import brinetec.companion.PetInfo;
import brinetec.companion.PetLookup;
import brinetec.companion.PetManager;
import brinetec.companion.PetNameLookup;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ActionScreen extends Scene {
   public Label titleLabel;
   public SnapScrollArea scrollBar;
   public Layout view;
   /**
    * Width of the scroll list, recorded in showOptions; update narrows the list when layout rect 6
    * is smaller than this.
    */
   public int lastScroll;
   public Rect foodBounds;
   /**
    * The attribute panel and the skill-detail panel are both placed in toyBounds, so they share
    * one area.
    */
   public Rect toyBounds;
   public Rect scrollBounds;
   public Pet player;
   /**
    * After handleSelection at most one of foodButton, toyButton and contentPanel is non-null,
    * because all three are cleared before a new one is built.
    */
   public StatsPanel foodButton;
   public AttributePanel toyButton;
   public DetailPanel contentPanel;
   public Container stage = Game.createContainer();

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
      this.stage.release();
      Scene.disposeChildren(this);
   }

   @Override
   public final void render(Canvas2 canvas) {
      // Moves the layout to this view's current screen position each frame, so it draws wherever
      // the view now sits.
      this.view.x = (short)View2.getScreenX(this);
      this.view.y = (short)View2.getScreenY(this);
      this.view.alpha = Canvas2.blend(alpha, this.parentAlpha);
      // The pet table value for this pet's id replaces placeholder0 in the looked-up title
      // template, and the title image follows getStarLevel.
      TextString number = TextString.ofInt(Game.petTable.petList.getPetValue(this.player.petId, true));
      int starLevel = this.player.getStarLevel();
      TextString title = PetNameLookup.lookupName(1340904);
      this.titleLabel.text = title.replaceAll(Game.placeholder0, number);
      this.titleLabel.image = Game.mapSettings.getStarImage(starLevel);
      this.view.draw(canvas);
      Scene.renderChildren(this, canvas);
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
      // A negative selection is clamped to 0 before the update pass.
      if(this.scrollBar.selectedIndex < 0) {
         this.scrollBar.selectedIndex = 0;
      }

      Scene.beginUpdate(this);
      if(this.scrollBar != null) {
         // The list is placed at the scrollBounds origin but takes its size from layout rect 6.
         Rect listArea = this.view.getRect(6);
         View2.setBounds(this.scrollBar, this.scrollBounds.x, this.scrollBounds.y, listArea.width, listArea.height);
      }

      Rect listArea = this.view.getRect(6);
      // If rect 6 is now narrower than the width recorded in showOptions, the list is cut to fit;
      // this step never widens it.
      if(listArea.width < this.lastScroll) {
         this.scrollBar.width = listArea.width;
      }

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

   public final void showOptions() {
      // Option order is fixed: the first label always, the second only when configData.flagM is
      // set, and the third only for pets that PetManager.isSpecial accepts. handleSelection
      // matches these same lookup ids, so the two methods must stay in step.
      ObjectList options = new ObjectList();
      options.add(PetNameLookup.lookupName(1340918));
      if(Game.configData.flagM) {
         options.add(PetNameLookup.lookupName(1340925));
      }

      if(PetManager.isSpecial(this.player)) {
         options.add(TextLookup.lookup(1396040));
      }

      this.scrollBar.dataSource.clear();
      this.scrollBar.dataSource.addAll(options);
      // The width is recorded as the baseline that update compares against.
      this.lastScroll = this.scrollBar.width;
      this.scrollBar.selectedIndex = 0;
   }

   public final void handleSelection() {
      // Layout item 1 is an image whose frame (7, 8 or 9) marks which option is active.
      ImageItem tabIcon = (ImageItem)this.view.getItem(1);
      // Every existing panel is detached and dropped first, so switching options never leaves two
      // panels stacked.
      if(this.toyButton != null) {
         this.removeEvent(this.toyButton, null);
         this.toyButton = null;
      }

      if(this.foodButton != null) {
         this.removeEvent(this.foodButton, null);
         this.foodButton = null;
      }

      if(this.contentPanel != null) {
         this.removeEvent(this.contentPanel, null);
         this.contentPanel = null;
      }

      // The chosen label is compared with freshly looked-up strings rather than by index, because
      // the list length varies. For example, without flagM the special-pet label sits at index 1
      // instead of 2.
      TextString selected = (TextString)this.scrollBar.dataSource.get(this.scrollBar.selectedIndex);
      if(selected.matches(PetNameLookup.lookupName(1340918))) {
         tabIcon.frame = 7;
         if(this.foodButton == null) {
            this.foodButton = new StatsPanel();
            this.foodButton.fillStats(this.player);
            Scene.addChild(this, this.foodButton, null);
            View2.setBounds(this.foodButton, this.foodBounds.x, this.foodBounds.y, this.foodBounds.width, this.foodBounds.height);
            // Layout item 4 gets the pet's stat icon inserted into a template at placeholder0.
            CardSprite card = (CardSprite)this.view.getItem(4);
            TextString template = PetNameLookup.lookupName(1340926);
            TextString icon = PetLookup.getPetIcon(PetLookup.getPetStat(this.player));
            card.text = template.replaceAll(Game.placeholder0, icon);
         }
      } else if(selected.matches(PetNameLookup.lookupName(1340925))) {
         tabIcon.frame = 8;
         if(this.toyButton == null) {
            this.toyButton = new AttributePanel();
            this.toyButton.fillAttributes(this.player);
            Scene.addChild(this, this.toyButton, null);
            View2.setBounds(this.toyButton, this.toyBounds.x, this.toyBounds.y, this.toyBounds.width, this.toyBounds.height);
         }
      } else if(selected.matches(TextLookup.lookup(1396040))) {
         tabIcon.frame = 9;
         if(this.contentPanel == null) {
            this.contentPanel = new DetailPanel();
            DetailPanel panel = this.contentPanel;
            panel.unit = this.player;
            // Loads layout 36 and switches it to page 9 before rect 13 is read, which gives the
            // area of the skill list.
            panel.scene.load(36, -1);
            panel.layer = panel.scene.getLayout(36);
            panel.layer.page = 9;
            panel.layer.load();
            if(panel.detail == null) {
               panel.detail = new ScrollPanel();
               panel.detail.focusable = false;
               ScrollPanel.setHorizontal(panel.detail, false);
               panel.detail.spacing = 0;
               panel.detail.spacing = 0;
               panel.detail.padding = 0;
               panel.detail.margin = 0;
               Scene.addChild(panel, panel.detail, null);
               Rect detailArea = panel.layer.getRect(13);
               View2.setBounds(panel.detail, detailArea.x, detailArea.y, detailArea.width, detailArea.height);
            }

            // Old rows are removed first, so the list holds only the pet's current skills.
            panel.detail.children.removeAll();
            // The dragon stats found by the pet's id supply one passive value per skill row,
            // matched by the row's position.
            DragonStats stats = panel.Game.worldState.findDragon(panel.unit.petId);
            int skillCount = panel.unit.item.skillIds.size();

            for(int i = 0; i < skillCount; ++i) {
               PetInfo info = PetLookup.getPetInfo(panel.unit.item.skillIds.get(i));
               UnitNamePanel row = new UnitNamePanel();
               // Only the first four skills get a passive value; a row at index 4 or beyond is
               // added without bind being called.
               switch(i) {
               case 0:
                  row.bind(i, info, stats.passive1);
                  break;
               case 1:
                  row.bind(i, info, stats.passive2);
                  break;
               case 2:
                  row.bind(i, info, stats.passive3);
                  break;
               case 3:
                  row.bind(i, info, stats.passive4);
                  break;
               default:
                  break;
               }

               Scene.addChild(panel.detail, row, null);
            }

            Scene.addChild(this, this.contentPanel, null);
            // Uses toyBounds, the same rectangle as the attribute panel.
            View2.setBounds(this.contentPanel, this.toyBounds.x, this.toyBounds.y, this.toyBounds.width, this.toyBounds.height);
            return;
         }
      }

   }
}
