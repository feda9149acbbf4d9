/*
 * Builds a pet list screen split into eight levels and shows one paged grid at a time. The first
 * update opens layout 104 and sorts the pet roster by PetLevelComparator. It then wraps each item
 * with code 101 to 107 in a HuntTarget, which is active when the pet table holds its id. Every
 * entry goes into allEntries and into one per-type list. Level 0 shows allEntries and level n
 * shows the type 100+n list. Each level's grid is built the first time it is chosen and then
 * reused. Later updates page through the current grid from layout states 28 and 30, and a touch on
 * the level strip switches levels. Dispose releases every grid that was built.
 */
package brinetec.battle3;

import brinetec.base.Element;
import brinetec.companion.Item;
import brinetec.companion.PetLevelComparator;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.item.ItemLookup;
import brinetec.scene6.Scene;
import brinetec.registry.Sorter;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ArenaScreen
extends Scene {
   /**
    * Container opened on the first update; dispose releases it after the grids.
    */
   public Container scene;
   public Layout layout;
   /**
    * Rect 6 of the layout, cached on the first update; each level grid is placed at its x and y.
    */
   public Rect panelRect;
   public ScrollGridView level0Widget;
   public ScrollGridView level1Widget;
   public ScrollGridView level2Widget;
   public ScrollGridView level3Widget;
   public ScrollGridView level4Widget;
   public ScrollGridView level5Widget;
   public ScrollGridView level6Widget;
   public ScrollGridView level7Widget;
   /**
    * The grid now attached to this scene, or null before the first level is loaded.
    */
   public ScrollGridView currentWidget = (ScrollGridView)nullElement;
   public Header infoLabel;
   /**
    * Null until the first update fills it; the seven typed lists below hold the same HuntTarget
    * objects split by code.
    */
   public ObjectList allEntries = null;
   public ObjectList type101Entries = null;
   public ObjectList type102Entries = null;
   public ObjectList type103Entries = null;
   public ObjectList type104Entries = null;
   public ObjectList type105Entries = null;
   public ObjectList type106Entries = null;
   public ObjectList type107Entries = null;
   /**
    * Set at the start of the first update so the setup block runs only once.
    */
   public boolean initialized;
   /**
    * Selected level, 0 to 7; it starts at 0, so the first grid shown holds all entries.
    */
   public int level;

   /**
    * Counts the active entries and writes "active of total" into label 11 by filling the two
    * placeholders of text item 1133525. For example, five entries with three active give current 3
    * and total 5. An empty list gives 0 and 0.
    */
   private void updateSummary(ObjectList list) {
      int total = list.size();
      int active = 0;

      for(int index = 0; index < total; ++index) {
         if(((HuntTarget)list.get(index)).active) {
            ++active;
         }
      }

      Label summaryLabel = (Label)this.layout.getWidget(11);
      TextString template = ItemLookup.getItem(1133525);
      TextString activeText = TextString.ofInt(active);
      TextString totalText = TextString.ofInt(total);
      summaryLabel.text = template.replaceAll(Game.PLACEHOLDER_CURRENT, activeText).replaceAll(Game.PLACEHOLDER_TOTAL, totalText);
   }

   /**
    * Returns true when the caller must attach target. That is the case when nothing is attached,
    * or when a different grid is attached, which is first detached with dispatchAfter and cleared.
    * Returns false when target is already current, so the caller skips rebuilding, the summary and
    * a second dispatch.
    */
   private boolean detachIfChanged(View2 target) {
      if(this.currentWidget != null) {
         if(this.currentWidget != target) {
            brinetec.view.Scene.dispatchAfter(this, this.currentWidget, null);
            this.currentWidget = null;
         } else {
            return false;
         }
      }

      return true;
   }

   /**
    * Makes the grid for the current level the attached one, builds it on first use, and then
    * repositions the grid, the level thumb and the level caption.
    */
   private void loadLevelWidget() {
      // Every case does the same steps; only the grid field and the list differ, with allEntries
      // for level 0 and typeN for level n.
      switch(this.level) {
      case 0:
         if(this.detachIfChanged(this.level0Widget)) {
            // The grid is built only the first time its level is chosen. Its listener, its
            // HuntSubScene cell scene and its binding then stay with it for later visits.
            if(this.level0Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene scene = new HuntSubScene();
               scene.loadScene();
               this.level0Widget = new ScrollGridView();
               this.level0Widget.visible = false;
               ScrollGridView.bind(this.level0Widget, true, this.allEntries, scene, listener);
               // Scroll and padding are set only on a new grid, so a grid that is reused keeps its
               // page and offset.
               this.level0Widget.scrollOffset = 0;
               this.level0Widget.paddingX = 4;
               this.level0Widget.paddingY = 1;
            }

            // The summary is refreshed on every switch, so the label always counts the list of the
            // level now shown.
            this.updateSummary(this.allEntries);
            this.currentWidget = this.level0Widget;
            // Attaches the grid to this scene; detachIfChanged undoes this with dispatchAfter on
            // the next switch.
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      // Level 1 shows the type 101 entries; levels 2 to 7 below repeat this with types 102 to 107.
      case 1:
         if(this.detachIfChanged(this.level1Widget)) {
            if(this.level1Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene level1Scene = new HuntSubScene();
               level1Scene.loadScene();
               this.level1Widget = new ScrollGridView();
               this.level1Widget.visible = false;
               ScrollGridView.bind(this.level1Widget, true, this.type101Entries, level1Scene, listener);
               this.level1Widget.scrollOffset = 0;
               this.level1Widget.paddingX = 4;
               this.level1Widget.paddingY = 1;
            }

            this.updateSummary(this.type101Entries);
            this.currentWidget = this.level1Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 2:
         if(this.detachIfChanged(this.level2Widget)) {
            if(this.level2Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene level2Scene = new HuntSubScene();
               level2Scene.loadScene();
               this.level2Widget = new ScrollGridView();
               this.level2Widget.visible = false;
               ScrollGridView.bind(this.level2Widget, true, this.type102Entries, level2Scene, listener);
               this.level2Widget.scrollOffset = 0;
               this.level2Widget.paddingX = 4;
               this.level2Widget.paddingY = 1;
            }

            this.updateSummary(this.type102Entries);
            this.currentWidget = this.level2Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 3:
         if(this.detachIfChanged(this.level3Widget)) {
            if(this.level3Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene huntSubScene = new HuntSubScene();
               huntSubScene.loadScene();
               this.level3Widget = new ScrollGridView();
               this.level3Widget.visible = false;
               ScrollGridView.bind(this.level3Widget, true, this.type103Entries, huntSubScene, listener);
               this.level3Widget.scrollOffset = 0;
               this.level3Widget.paddingX = 4;
               this.level3Widget.paddingY = 1;
            }

            this.updateSummary(this.type103Entries);
            this.currentWidget = this.level3Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 4:
         if(this.detachIfChanged(this.level4Widget)) {
            if(this.level4Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene huntSubScene = new HuntSubScene();
               huntSubScene.loadScene();
               this.level4Widget = new ScrollGridView();
               this.level4Widget.visible = false;
               ScrollGridView.bind(this.level4Widget, true, this.type104Entries, huntSubScene, listener);
               this.level4Widget.scrollOffset = 0;
               this.level4Widget.paddingX = 4;
               this.level4Widget.paddingY = 1;
            }

            this.updateSummary(this.type104Entries);
            this.currentWidget = this.level4Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 5:
         if(this.detachIfChanged(this.level5Widget)) {
            if(this.level5Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene huntSubScene = new HuntSubScene();
               huntSubScene.loadScene();
               this.level5Widget = new ScrollGridView();
               this.level5Widget.visible = false;
               ScrollGridView.bind(this.level5Widget, true, this.type105Entries, huntSubScene, listener);
               this.level5Widget.scrollOffset = 0;
               this.level5Widget.paddingX = 4;
               this.level5Widget.paddingY = 1;
            }

            this.updateSummary(this.type105Entries);
            this.currentWidget = this.level5Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 6:
         if(this.detachIfChanged(this.level6Widget)) {
            if(this.level6Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene huntSubScene = new HuntSubScene();
               huntSubScene.loadScene();
               this.level6Widget = new ScrollGridView();
               this.level6Widget.visible = false;
               ScrollGridView.bind(this.level6Widget, true, this.type106Entries, huntSubScene, listener);
               this.level6Widget.scrollOffset = 0;
               this.level6Widget.paddingX = 4;
               this.level6Widget.paddingY = 1;
            }

            this.updateSummary(this.type106Entries);
            this.currentWidget = this.level6Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      case 7:
         if(this.detachIfChanged(this.level7Widget)) {
            if(this.level7Widget == null) {
               ArenaListener listener = new ArenaListener();
               listener.start(this);
               HuntSubScene huntSubScene = new HuntSubScene();
               huntSubScene.loadScene();
               this.level7Widget = new ScrollGridView();
               this.level7Widget.visible = false;
               ScrollGridView.bind(this.level7Widget, true, this.type107Entries, huntSubScene, listener);
               this.level7Widget.scrollOffset = 0;
               this.level7Widget.paddingX = 4;
               this.level7Widget.paddingY = 1;
            }

            this.updateSummary(this.type107Entries);
            this.currentWidget = this.level7Widget;
            brinetec.view.Scene.dispatch(this, this.currentWidget, null);
         }
         break;
      default:
         break;
      }
      // The grid's next update divides by the cells that fit in it, so it takes its place here.
      View2.setBounds(this.currentWidget, this.panelRect.x, this.panelRect.y, this.panelRect.width, this.panelRect.height);

      // Move the thumb to the row of the selected level on the track.
      Rect track = this.layout.getRect(14);
      Rect thumbLayout = this.layout.getRect(13);
      ImageItem thumbWidget = (ImageItem)this.layout.getWidget(13);
      // Each level takes one thumb height below the top of the track. For example, track y 40,
      // thumb height 20 and level 3 give y 100.
      int thumbY = track.y + thumbLayout.height * this.level;
      thumbWidget.setRect(this.layout.x, this.layout.y, thumbLayout.x, thumbY, thumbLayout.width, thumbLayout.height);
      Header topLabel = (Header)this.layout.getWidget(10);
      ButtonView prevBtn = this.layout.getWidget(16);
      // Above level 0, widget 10 shows level minus one, padded with '0', and button 16 is hidden.
      // At level 0 the button is shown and the label is hidden.
      if(this.level > 0) {
         topLabel.setTextPadded(TextString.ofInt(this.level - 1), '0');
         prevBtn.visible = false;
         topLabel.visible = true;
      } else {
         prevBtn.visible = true;
         topLabel.visible = false;
      }

   }

   /**
    * No rects are exposed by index from this scene.
    */
   @Override
   public final Rect getRect(int index) {
      return null;
   }

   @Override
   public final View2 findView(TextString name, boolean recursive) {
      return brinetec.view.Scene.findView(this, name, recursive);
   }

   /**
    * Only grids whose levels were visited are non-null and released. The container, the base scene
    * and the tile layer loaded on the first update follow in that order.
    */
   @Override
   public final void dispose() {
      if(this.level0Widget != null) {
         this.level0Widget.release();
      }

      if(this.level1Widget != null) {
         this.level1Widget.release();
      }

      if(this.level2Widget != null) {
         this.level2Widget.release();
      }

      if(this.level3Widget != null) {
         this.level3Widget.release();
      }

      if(this.level4Widget != null) {
         this.level4Widget.release();
      }

      if(this.level5Widget != null) {
         this.level5Widget.release();
      }

      if(this.level6Widget != null) {
         this.level6Widget.release();
      }

      if(this.level7Widget != null) {
         this.level7Widget.release();
      }

      this.scene.release();
      brinetec.view.Scene.dispose(this);
      Game.tileLayer.clear();
   }

   @Override
   public final void setTexture(Element texture) {
   }

   /**
    * The layout is drawn first and the scene's children last, so the attached grid draws on top.
    * The page label is one-based: pageIndex 0 of pageTotal 3 reads "1:=:3".
    */
   @Override
   public final void draw(Canvas2 canvas) {
      this.layout.draw(canvas);
      if(this.currentWidget != null) {
         ScrollGridView current = this.currentWidget;
         TextString pageText = (new TextString("")).appendInt(current.pageIndex + 1).appendString(":=:").appendInt(current.pageTotal);
         this.infoLabel.setTextPadded(pageText, '0');
      }

      brinetec.view.Scene.draw(this, canvas);
   }

   /**
    * Events are queued on this view rather than handled at once.
    */
   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void dispatch(View2 target, Event event) {
      brinetec.view.Scene.dispatch(this, target, event);
   }

   /**
    * The first call builds everything between LoadingProgress.start and setProgress(100). Every
    * call then handles page buttons and level touches between beginUpdate and endUpdate.
    */
   @Override
   public final void update() {
      if(!this.initialized) {
         LoadingProgress.start();
         this.initialized = true;
         Game.tileLayer.load();
         this.scene = Game.createContainer();
         this.scene.open(104, -1);
         this.layout = this.scene.getLayout(104);
         // The layout is anchored at this scene's position, cut down to short.
         this.layout.x = (short)View2.getX(this);
         this.layout.y = (short)View2.getY(this);
         this.panelRect = this.layout.getRect(6);
         this.allEntries = new ObjectList();
         this.type101Entries = new ObjectList();
         this.type102Entries = new ObjectList();
         this.type103Entries = new ObjectList();
         this.type104Entries = new ObjectList();
         this.type105Entries = new ObjectList();
         this.type106Entries = new ObjectList();
         this.type107Entries = new ObjectList();
         // Sorting before the loop sets the order of every entry list, since entries are only
         // appended.
         ObjectList items = Game.petTable.roster.petMap.values();
         Sorter.sort(items, new PetLevelComparator(), false);
         int count = items.size();

         for(int i = 0; i < count; ++i) {
            Item item = (Item)items.get(i);
            // Items outside types 101 to 107 are skipped. Each kept entry goes into the
            // all-entries list and exactly one type list. The type is the class number, code.
            if(item.code >= 101 && item.code <= 107) {
               HuntTarget entry = new HuntTarget();
               entry.target = item;
               // The flag is fixed when the screen is built; updateSummary and ArenaListener both
               // read it.
               entry.active = Game.petTable.containsId(entry.target.id);
               this.allEntries.add(entry);
               switch(entry.target.code) {
               case 101:
                  this.type101Entries.add(entry);
                  break;
               case 102:
                  this.type102Entries.add(entry);
                  break;
               case 103:
                  this.type103Entries.add(entry);
                  break;
               case 104:
                  this.type104Entries.add(entry);
                  break;
               case 105:
                  this.type105Entries.add(entry);
                  break;
               case 106:
                  this.type106Entries.add(entry);
                  break;
               case 107:
                  this.type107Entries.add(entry);
                  break;
               default:
                  break;
               }
            }
         }

         // Runs with level 0, so the all-entries grid is built and attached first.
         this.loadLevelWidget();
         // Label 12 gets the page text in draw; maxLength -1 is set on it here.
         this.infoLabel = (Header)this.layout.getWidget(12);
         this.infoLabel.maxLength = -1;
         LoadingProgress.setProgress(100);
      }

      brinetec.view.Scene.beginUpdate(this);
      // State 28 turns the current grid to the next page and state 30 to the previous one. Other
      // states do nothing here.
      switch(this.layout.getState()) {
      case 28:
         if(this.currentWidget != null) {
            this.currentWidget.nextPage();
         }
         break;
      case 30:
         if(this.currentWidget != null) {
            this.currentWidget.previousPage();
         }
         break;
      default:
         break;
      }

      if(this.currentWidget != null) {
         Rect view = this.layout.getRect(6);
         // The size comes from rect 6 again on each update, while x and y come from the cached
         // panelRect.
         View2.setBounds(this.currentWidget, this.panelRect.x, this.panelRect.y, view.width, view.height);
         Rect levelRect = this.layout.getRect(14);
         if(InputState.hitsBase(levelRect.x, levelRect.y, levelRect.width, levelRect.height)) {
            int previousLevel = this.level;
            // The level strip is split into eight equal rows.
            this.level = (InputState.getBaseY() - levelRect.y) / (levelRect.height / 8);
            // The row height is an integer, so a strip whose height is not a multiple of 8 can
            // yield 8. For example, height 164 gives rows of 20, and a touch 163 below the top
            // gives 8, clamped to 7.
            if(this.level >= 8) {
               this.level = 7;
            }

            // A touch that stays on the current level changes nothing. Otherwise the children of
            // the grid being left are cleared before the new level loads.
            if(previousLevel != this.level) {
               this.currentWidget.children.clear();
               this.loadLevelWidget();
            }
         }
      }

      brinetec.view.Scene.endUpdate(this);
   }

   @Override
   public final void dispatchAfter(View2 view, Event event) {
      brinetec.view.Scene.dispatchAfter(this, view, event);
   }

   @Override
   public final boolean isBlocked() {
      return View2.checkBlocked(this);
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   /**
    * The back and home buttons are shown for this scene; the refresh button is not.
    */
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

   /**
    * Names no next scene and never reports itself finished, so leaving depends on the back or home
    * buttons.
    */
   @Override
   public final int getNextSceneId() {
      return -1;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }
}
