/*
 * Builds and runs the village screen: a paged grid of the player's active pets shown with plot
 * panels, and a grid of cells placed in nine slot rectangles. It also shows a highlight sprite and
 * a building panel opened for a chosen cell. The first update builds everything lazily, and draw
 * does nothing until then; later updates only drive child views and page the plot grid. Touches on
 * both grids and on the dialogs go to BuildingActionHandler instances configured with this scene,
 * which call back into buyCell, upgradeVillage and openBuildingPanel. selectionHighlight,
 * needsRedraw and clearSelection together track the highlight drawn over the chosen cell.
 */
package brinetec.village15;

import brinetec.transition.Transition;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.graphics.Board;
import brinetec.magicspace.CellKeys;
import brinetec.magicspace.NpcEntry;
import brinetec.companion.Pet;
import brinetec.travel.TravelLookup;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.PageGridView;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.registry.Sorter;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageState extends brinetec.scene6.Scene {
   public Container root;
   public Layout mainView;
   public Header villageSprite;
   /**
    * Active pets copied from the pet table and sorted; the data behind mapGrid.
    */
   public ObjectList sprites;
   public PageGridView cellGrid;
   public ScrollGridView mapGrid;
   /**
    * Sprite loaded when a building panel opens; null when none is set, which keeps draw from
    * touching it.
    */
   public Board selectionHighlight;
   /**
    * False while the highlight's first animation plays; once it is set, the highlight is updated
    * and drawn every frame.
    */
   public boolean needsRedraw;
   /**
    * Set by the first update; guards the lazy build and keeps draw away from views not yet
    * created.
    */
   public boolean initialized;

   public VillageState() {
      this.sprites = null;
      this.cellGrid = (PageGridView)nullElement;
      this.mapGrid = (ScrollGridView)nullElement;
      this.selectionHighlight = null;
   }

   @Override
   public final Rect getSpriteAt(int index) {
      return null;
   }

   @Override
   public final View2 createControl(TextString text, boolean flag) {
      return brinetec.view.Scene.createControl(this, text, flag);
   }

   @Override
   public final void release() {
      // Disposes the root container and the child views, then has the tile layer release its
      // loaded tiles.
      this.root.dispose();
      brinetec.view.Scene.disposeChildren(this);
      game.tileLayer.releaseAll();
   }

   public final void openBuildingPanel(MagicSpaceEffect effect, PlotPanel plotPanel) {
      // Marks the plot as chosen; clearSelection later unfreezes the plot at the grid's selected
      // index.
      plotPanel.frozen = true;
      this.selectionHighlight = game.tileLayer.load(plotPanel.plot.item.id, null);
      this.needsRedraw = false;
      // The highlight is anchored at the cell's horizontal centre and bottom edge: a cell at
      // screen 100, 40 sized 60 by 80 gives 130, 120.
      int x = View2.screenX(effect) + effect.width / 2;
      this.selectionHighlight.setX(x);
      int y = View2.screenY(effect) + effect.height;
      this.selectionHighlight.setY(y);
      // One-based, like the cell number sent in the clear-cooldown request.
      int cellNumber = effect.timeData.index + 1;
      VillagePanel panel = new VillagePanel();
      panel.plot = plotPanel.plot;
      panel.cellIndex = cellNumber;
      panel.refresher = this;
      // The panel loads layout 101 into its own scene root, the same layout id the main view uses.
      panel.sceneRoot.load(101, -1);
      panel.entity = panel.sceneRoot.getLayout(101);
      panel.entity.page = 22;
      // The layout is given the panel's own size, so the centring offsets passed below work out to
      // 0 and it fills the panel.
      panel.entity.width = (short)panel.width;
      panel.entity.height = (short)panel.height;
      Transition transition = new Transition();
      Transition.configure(transition, panel, false, 6, 0, 255);
      View2.openWithTransition(panel, transition, (panel.width - panel.entity.width) / 2, (panel.height - panel.entity.height) / 2, panel.entity.width, panel.entity.height);
      panel.entity.getElement(32);
      panel.levelText = brinetec.config.TextTable.get(1228601);
      panel.entity.getElement(33);
      panel.countText = brinetec.config.TextTable.get(1228600);
      // Labels 18, 19, 20, 22 and 23 take the names of the first five NPC entries in order, so
      // this assumes the list holds at least five.
      NpcEntry firstNpc = (NpcEntry)panel.game.magicSpaceState.npcs.get(0);
      ((Label)panel.entity.getElement(18)).text = panel.game.texts.get(firstNpc.id);
      NpcEntry secondNpc = (NpcEntry)panel.game.magicSpaceState.npcs.get(1);
      ((Label)panel.entity.getElement(19)).text = panel.game.texts.get(secondNpc.id);
      NpcEntry thirdNpc = (NpcEntry)panel.game.magicSpaceState.npcs.get(2);
      ((Label)panel.entity.getElement(20)).text = panel.game.texts.get(thirdNpc.id);
      NpcEntry fourthNpc = (NpcEntry)panel.game.magicSpaceState.npcs.get(3);
      ((Label)panel.entity.getElement(22)).text = panel.game.texts.get(fourthNpc.id);
      NpcEntry fifthNpc = (NpcEntry)panel.game.magicSpaceState.npcs.get(4);
      ((Label)panel.entity.getElement(23)).text = panel.game.texts.get(fifthNpc.id);
      panel.iconBounds = panel.entity.getRect(8);
      panel.refreshView();
   }

   @Override
   public final void setTexture(Element element) {
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Nothing is drawn until update has built the views.
      if (this.initialized) {
         this.mainView.x = (short)View2.screenX(this);
         this.mainView.y = (short)View2.screenY(this);
         this.mainView.alpha = Canvas2.colorWithAlpha(this.alpha, this.parentAlpha);
         // Page indicator, e.g. "1:=:5"
         TextString pageText = new TextString("").append(this.mapGrid.pageIndex + 1).append(":=:").append(this.mapGrid.pageTotal);
         this.villageSprite.setText(pageText, '0');
         this.mainView.draw(canvas);
         brinetec.view.Scene.drawChildren(this, canvas);
         // While the highlight's first animation runs, needsRedraw stays false, and the highlight
         // is neither updated nor drawn.
         if (this.selectionHighlight != null) {
            if (this.selectionHighlight.animation.isFinished()) {
               this.needsRedraw = true;
               // After that it loops on one frame: start and end are both the selected plot's crop
               // frameStart, so a frameStart of 4 gives the range 4 to 4.
               this.selectionHighlight.loop = true;
               PlotPanel selected = (PlotPanel)this.mapGrid.children.get(this.mapGrid.selectedIndex);
               this.selectionHighlight.frameStart = selected.cropSprite.image.frameStart;
               this.selectionHighlight.frameEnd = selected.cropSprite.image.frameStart;
            }

            if (this.needsRedraw) {
               this.selectionHighlight.update();
               this.selectionHighlight.draw(canvas, 0, 0);
            }
         }
      }

   }

   @Override
   public final void onEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void forwardInput(View2 view, Event event) {
      brinetec.view.Scene.addChild(this, view, event);
   }

   @Override
   public final void update() {
      // The first call builds the whole screen, so draw and the grid handlers rely on update
      // having run once.
      if (!this.initialized) {
         this.initialized = true;
         game.tileLayer.pushLayer();
         this.root = game.createContainer();
         this.sprites = new ObjectList();
         this.root.load(101, -1);
         this.mainView = this.root.getLayout(101);
         this.mainView.width = (short)this.width;
         this.mainView.height = (short)this.height;
         ObjectList pets = game.petTable.petList.activePets.list;
         this.sprites.clear();
         int count = pets.size();

         for (int i = 0; i < count; ++i) {
            Pet pet = (Pet)pets.get(i);
            this.sprites.add(pet);
         }

         PlotComparator comparator = new PlotComparator();
         // The order is fixed here at build time; nothing in this class sorts the list again.
         Sorter.sort(this.sprites, comparator, false);
         PlotPanel plotTemplate = new PlotPanel();
         plotTemplate.createScene();
         BuildingActionHandler gridHandler = new BuildingActionHandler();
         gridHandler.configure(this, 1);
         Rect gridRect = this.mainView.getRect(21);
         this.mapGrid = new ScrollGridView();
         // The plot grid shows sprites through plotTemplate, and a release on it goes to an
         // action-1 handler, which looks up the cell under the release point.
         ScrollGridView.bind(this.mapGrid, true, this.sprites, plotTemplate, null);
         this.mapGrid.releaseListener = gridHandler;
         // Three plots per row with no horizontal gap.
         this.mapGrid.columns = 3;
         this.mapGrid.paddingX = 0;
         View2.setBounds(this.mapGrid, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
         brinetec.view.Scene.addChild(this, this.mapGrid, null);
         Rect cellArea = this.mainView.getRect(6);
         // Cell slot rectangles, made relative to the cell area
         ObjectList cellRects = new ObjectList();
         Rect slot1 = this.mainView.getRect(46);
         // A slot at 120, 300 in a cell area starting at 100, 250 becomes 20, 50.
         slot1.x -= cellArea.x;
         slot1.y -= cellArea.y;
         cellRects.add(slot1);
         Rect slot2 = this.mainView.getRect(47);
         slot2.x -= cellArea.x;
         slot2.y -= cellArea.y;
         cellRects.add(slot2);
         Rect slot3 = this.mainView.getRect(48);
         slot3.x -= cellArea.x;
         slot3.y -= cellArea.y;
         cellRects.add(slot3);
         Rect slot4 = this.mainView.getRect(49);
         slot4.x -= cellArea.x;
         slot4.y -= cellArea.y;
         cellRects.add(slot4);
         Rect slot5 = this.mainView.getRect(50);
         slot5.x -= cellArea.x;
         slot5.y -= cellArea.y;
         cellRects.add(slot5);
         Rect slot6 = this.mainView.getRect(51);
         slot6.x -= cellArea.x;
         slot6.y -= cellArea.y;
         cellRects.add(slot6);
         Rect slot7 = this.mainView.getRect(52);
         slot7.x -= cellArea.x;
         slot7.y -= cellArea.y;
         cellRects.add(slot7);
         Rect slot8 = this.mainView.getRect(53);
         slot8.x -= cellArea.x;
         slot8.y -= cellArea.y;
         cellRects.add(slot8);
         Rect slot9 = this.mainView.getRect(54);
         slot9.x -= cellArea.x;
         slot9.y -= cellArea.y;
         cellRects.add(slot9);
         MagicSpaceEffect cellTemplate = new MagicSpaceEffect();
         cellTemplate.sceneRoot = cellTemplate.game.createContainer();
         cellTemplate.sceneRoot.load(101, -1);
         cellTemplate.bindScene(cellTemplate.sceneRoot.getLayout(101));
         BuildingActionHandler cellHandler = new BuildingActionHandler();
         cellHandler.configure(this, 2);
         this.cellGrid = new PageGridView();
         // Cells come from magicSpaceState.cells; the grid's selectedIndex is what upgradeVillage
         // and actions 2 and 4 read.
         PageGridView.bind(this.cellGrid, game.magicSpaceState.cells, cellTemplate, cellHandler, cellRects);
         View2.setBounds(this.cellGrid, cellArea.x, cellArea.y, cellArea.width, cellArea.height);
         brinetec.view.Scene.addChild(this, this.cellGrid, null);
         this.villageSprite = (Header)this.mainView.getElement(31);
         this.villageSprite.maxLength = -1;
      }

      brinetec.view.Scene.updateChildren(this);
      // Paging is ignored while the scene is blocked; pressed id 28 turns the plot grid back a
      // page and 30 forward.
      if (!View2.isBlocked(this)) {
         switch (this.mainView.pollPressed()) {
         case 28:
            this.mapGrid.previousPage();
            break;
         case 30:
            this.mapGrid.nextPage();
            break;
         default:
            break;
         }
      }

      brinetec.view.Scene.finishUpdate(this);
   }

   @Override
   public final void handleRelease(View2 view, Event event) {
      brinetec.view.Scene.removeChild(this, view, event);
   }

   @Override
   public final boolean isBlocked() {
      return View2.isBlocked(this);
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final boolean showBackButton() {
      return true;
   }

   @Override
   public final boolean showHomeButton() {
      return true;
   }

   @Override
   public final boolean showRefreshButton() {
      return false;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final int getNextSceneId() {
      return -1;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }

   public final void buyCell() {
      // The price is the cellFbPrices entry at the count of open cells: with two cells open, the
      // entry at index 2.
      TextString price = TextString.ofInt(game.magicSpaceState.cellFbPrices.get(game.magicSpaceState.openCellCount));
      TextString message = brinetec.config.TextTable.get(1228605).replace(game.paramToken, price).append(price);
      BuildingActionHandler handler = new BuildingActionHandler();
      handler.configure(this, 5);
      // Confirming runs action 5, which checks the price against the player's balance before
      // sending the buy request.
      new DialogWindow().show(brinetec.config.TextTable.get(1228603), message, 6, handler, null);
   }

   public final void upgradeVillage() {
      int now = game.calendarEnd.now();
      MagicSpaceEffect effect = (MagicSpaceEffect)this.cellGrid.children.get(this.cellGrid.selectedIndex);
      BuildingActionHandler handler = new BuildingActionHandler();
      handler.configure(this, 4);
      // Cooldown cost comes from the time left until endTime: an endTime of 500 and now of 380
      // pass 120 to clearCooldownCost.
      int remaining = effect.timeData.endTime - now;
      TextString cost = TextString.ofInt(game.rules.cellRules.clearCooldownCost(remaining));
      TextString message = TravelLookup.getText(1232634).replace(game.paramToken, cost);
      new DialogWindow().show(TravelLookup.getText(1232626), message, 6, handler, null);
      // Drops any earlier remembered choice; a plot-grid touch stores fresh values after this
      // returns, while a cell-grid touch leaves them null.
      game.magicSpaceState.localMagicSpaceEffect = null;
      game.magicSpaceState.localPlotPanel = null;
   }

   /**
    * Unfreezes the plot at the grid's selected index and drops the highlight, so draw stops
    * handling it.
    */
   public final void clearSelection() {
      ((PlotPanel)this.mapGrid.children.get(this.mapGrid.selectedIndex)).frozen = false;
      this.selectionHighlight = null;
   }
}
