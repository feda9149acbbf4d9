/*
 * Builds the pet detail window inside a ContractScreen. bindSlot lays out page 0 of layout 36 and
 * adds the window to the parent. It then builds two child screens, each centred in its own layout
 * area and added with a Clip: an ActionScreen with a scrolling option list, and a FeedingScreen
 * with status bars. setSource points both children at a new pet, committing pending feeds first.
 * update asks the parent to remove the window with a fade Transition when the window is no longer
 * active and is not the parent's active mode.
 */
package brinetec.feeding;

import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class UnitInfoWindow extends ContractPanel {
   /**
    * Starts as nullElement and is replaced by bindSlot; setSource checks it for null before use.
    */
   public ActionScreen header = (ActionScreen)UnitInfoWindow.nullElement;
   public FeedingScreen statsPanel = (FeedingScreen)UnitInfoWindow.nullElement;
   public Container scene;
   public Layout layer;

   @Override
   public final void bindSlot(ContractScreen parent, Pet pet) {
      // source is set before anything else, and both child screens are later given the same pet.
      this.source = pet;
      this.scene.load(36, -1);
      this.layer = this.scene.createLayout(36);
      this.layer.page = 0;
      // Bounds are set once here; paint updates only x, y and alpha.
      this.layer.setBounds(0, 0, this.width, this.height);
      Scene.addChild(parent, this, null);
      this.opaque = true;
      // The area is read before the children are built; its x and y are shifted later when it is
      // centred.
      Rect rc = this.layer.area(3);
      ActionScreen actionScreen = new ActionScreen();
      this.header = actionScreen;
      actionScreen.player = pet;
      actionScreen.stage.load(36, -1);
      actionScreen.view = actionScreen.stage.createLayout(36);
      actionScreen.view.page = 6;
      actionScreen.view.build();
      actionScreen.titleLabel = (Label)actionScreen.view.widget(2);
      actionScreen.scrollBounds = actionScreen.view.area(6);
      ActionCallback callback = new ActionCallback();
      callback.screen = actionScreen;
      callback.action = 0;
      // The list handed to the scroll area is empty when it is passed; sub and the callback with
      // action 0 go in alongside it.
      ObjectList btnItems = new ObjectList();
      SubScreen sub = new SubScreen();
      sub.stage = sub.app.createContainer();
      sub.stage.load(36, -1);
      sub.setup(sub.stage.createLayout(36), true);
      actionScreen.scrollBar = new SnapScrollArea();
      SnapScrollArea.init(actionScreen.scrollBar, true, btnItems, sub, callback);
      actionScreen.scrollBar.spacing = 1;
      actionScreen.scrollBar.x = actionScreen.scrollBounds.x;
      actionScreen.scrollBar.y = actionScreen.scrollBounds.y;
      // height is assigned after applyContentSize, so the scroll bounds height is the value that
      // remains.
      actionScreen.scrollBar.applyContentSize();
      actionScreen.scrollBar.height = actionScreen.scrollBounds.height;
      actionScreen.scrollBar.scrollOffset = 0;
      actionScreen.scrollBar.selectedIndex = 0;
      Scene.addChild(actionScreen, actionScreen.scrollBar, null);
      // showOptions and then handleSelection, the same pair that setSource calls for a new pet.
      actionScreen.showOptions();
      ImageItem icon = (ImageItem)actionScreen.view.widget(1);
      // icon.frame is set to 7 before area 22 is read and to 8 before area 10 is read, and it is
      // left at 8.
      icon.frame = 7;
      actionScreen.foodBounds = actionScreen.view.area(22);
      icon.frame = 8;
      actionScreen.toyBounds = actionScreen.view.area(10);
      actionScreen.handleSelection();
      // center the sub view inside its slot
      rc.x += (rc.width - actionScreen.view.width) / 2;
      rc.y += (rc.height - actionScreen.view.height) / 2;
      rc.width = actionScreen.view.width;
      rc.height = actionScreen.view.height;
      Clip transCur = new Clip();
      // The clip's first rectangle starts at x = actionScreen.width and its second at the centred
      // slot. The two differ only in x.
      Clip.init(transCur, actionScreen, false, 6, actionScreen.width, rc.y, rc.width, rc.height, rc.x, rc.y, rc.width, rc.height);
      Scene.addChild(this, actionScreen, transCur);
      rc = this.layer.area(5);
      FeedingScreen petStatsPanel = new FeedingScreen();
      this.statsPanel = petStatsPanel;
      petStatsPanel.player = pet;
      petStatsPanel.stage.load(36, -1);
      petStatsPanel.petView = petStatsPanel.stage.createLayout(36);
      petStatsPanel.petView.page = 5;
      petStatsPanel.petView.build();
      // Same centring for area 5. With slot x 10, slot width 200 and view width 120, x becomes 10
      // + 40 = 50; the integer division drops half pixels.
      rc.x += (rc.width - petStatsPanel.petView.width) / 2;
      rc.y += (rc.height - petStatsPanel.petView.height) / 2;
      rc.width = petStatsPanel.petView.width;
      rc.height = petStatsPanel.petView.height;
      transCur = new Clip();
      // Mirror of the first clip: its first rectangle starts at x = -rc.width.
      Clip.init(transCur, petStatsPanel, false, 6, 0 - rc.width, rc.y, rc.width, rc.height, rc.x, rc.y, rc.width, rc.height);
      Scene.addChild(this, petStatsPanel, transCur);
      // Widget references are taken after the screen is added, and updateCountdown runs only after
      // all of them are stored.
      petStatsPanel.bounds = petStatsPanel.petView.area(7);
      petStatsPanel.messageBox = (Header)petStatsPanel.petView.widget(8);
      petStatsPanel.panel = (CardSprite)petStatsPanel.petView.widget(9);
      petStatsPanel.hungerBar = (ListItem)petStatsPanel.petView.widget(20);
      petStatsPanel.energyBar = (ListItem)petStatsPanel.petView.widget(7);
      petStatsPanel.thirstBar = (ListItem)petStatsPanel.petView.widget(21);
      petStatsPanel.subtitle = (Label)petStatsPanel.petView.widget(19);
      petStatsPanel.statsView = (Button)petStatsPanel.petView.widget(23);
      petStatsPanel.updateCountdown();
   }

   @Override
   public final void refresh() {
      this.scene.update();
      Scene.refreshChildren(this);
   }

   @Override
   public final boolean isActive() {
      return View2.activeState(this);
   }

   @Override
   public final View2 render(TextString key, boolean async) {
      return Scene.lookupChild(this, key, async);
   }

   @Override
   public final void update() {
      Scene.exitChildren(this);
      // The removal path is taken only when the window is inactive and its parent exists and does
      // not hold it as activeMode. The early return then skips finishExit.
      if(!View2.activeState(this)) {
         ContractScreen parent = (ContractScreen)this.parent;
         if(parent != null && parent.activeMode != this) {
            Transition transCur = new Transition();
            // Fade transition with arguments 6, 255 and 0, passed to the parent's leave.
            Transition.init(transCur, this, true, 6, 255, 0);
            this.parent.leave(this, transCur);
            return;
         }
      }

      Scene.finishExit(this);
   }

   @Override
   public final Rect pageAt(int rect) {
      return null;
   }

   @Override
   public final void paint(Canvas2 g) {
      this.layer.x = (short)View2.screenX(this);
      this.layer.y = (short)View2.screenY(this);
      // Width and height are not copied here, because setBounds in bindSlot fixed them.
      this.layer.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
      this.layer.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final void setSource(Pet newUnit) {
      this.source = newUnit;
      if(this.header != null) {
         ActionScreen t = this.header;
         t.player = newUnit;
         t.showOptions();
         t.handleSelection();
      }

      if(this.statsPanel != null) {
         FeedingScreen p = this.statsPanel;
         // Pending feeds are committed while player still points at the previous pet, so they
         // apply to that pet before the switch.
         if(p.pendingFeeds > 0) {
            p.commitFeed(false, false);
         }

         p.player = newUnit;
         p.updateCountdown();
      }

   }

   @Override
   public final void enter(View2 old, Event force) {
      Scene.addChild(this, old, force);
   }

   @Override
   public final void attach(Event result) {
      View2.dispatchDefault(this, result);
   }

   @Override
   public final void leave(View2 nowScene, Event ev) {
      Scene.removeChild(this, nowScene, ev);
   }

   public UnitInfoWindow() {
      this.scene = app.createContainer();
   }
}
