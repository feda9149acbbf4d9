/*
 * Roster screen with a tab for the active pet grid and, when any reserve pets remain, a second tab
 * for the reserve grid. The first update builds the layouts and tab control, then calls
 * ensureLayer for the first grid. Later updates handle the page buttons, purge expired reserve
 * pets and resize the grid. Each tab's grid is built on first use and kept, and releaseOtherHolder
 * detaches whichever grid is shown, so only activeHolder is a child. dispose saves the tab and
 * page in petList.slotA and slotB, and the next scene and its grids restore them.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.companion.PetList;
import brinetec.companion.PetNameLookup;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Header;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class TileScene
   extends brinetec.scene6.Scene {
  public Layout rootState;
  public Layout overlayState;
  public SnapScrollArea controller;
  /**
   * Main grid of active pets, empty slots and a trailing add-slot tile; it is null until first
   * shown and after a mode 5 SlotTask.
   */
  public ScrollGridView primaryHolder;

  /**
   * Reserve pet grid, built the first time tab 1 is shown.
   */
  public ScrollGridView secondaryHolder;

  /**
   * The grid currently attached as a child; draw, dispose and findRect ids from 2000 use it
   * without a null check.
   */
  public ScrollGridView activeHolder;


  public Header headerBar;
  public Header footerBar;
  // Bounds of the grid area (anchor id 1).
  public Rect bounds;
  public Container layers;
  /**
   * Holds the tab control's width after applyContentSize; update narrows the control only when
   * anchor 6 is narrower than this.
   */
  public int savedHeight;
  public boolean initialized;

  public TileScene() {

    // dispose pops this layer, so every scene must be disposed to keep the tile layer stack
    // balanced.
    app.tileLayer.pushLayer();

    style = app.defaultStyle;
    layers = app.createContainer();
  }

  private boolean releaseOtherHolder(ScrollGridView target_holder) {
    // Detaches the shown grid when another one is requested. Returns true
    // when the target grid still has to be attached.
    boolean primaryActive = true;
    // With nothing shown it returns true so the target is attached; if the target is already shown
    // it returns false, so the grid is not added twice.
    if (activeHolder != null) {
      if (activeHolder != target_holder) {
        Scene.removeChild(this, activeHolder, null);
        activeHolder = null;
      } else {
        primaryActive = false;
      }
    }
    return primaryActive;
  }

  @Override
  public final Rect findRect(int mapId) {
    Rect r = null;
    // Ids fall into three ranges: below 1000 are layout anchors, 1000 to 1999 are tab control
    // children, and 2000 and up are cells of the shown grid. Id 2003 gives the fourth cell, or
    // null if the grid has fewer.
    if (mapId < 1_000) {
      r = rootState.getRect(mapId);
    } else if (mapId < 2_000) {
      int idx = mapId - 1_000;
      View2 node = (View2) controller.children.get(idx);
      r = new Rect();
      r.x = View2.originX(node, 0);
      r.y = View2.originY(node, 0);
      r.width = node.width;
      r.height = node.height;
    } else {
      int idx = mapId - 2_000;
      if (idx < activeHolder.children.size()) {
        View2 node = (View2) activeHolder.children.get(idx);
        r = new Rect();
        r.x = View2.originX(node, 0);
        r.y = View2.originY(node, 0);
        r.width = node.width;
        r.height = node.height;
      }
    }
    return r;
  }

  @Override
  public final View2 findView(TextString spec, boolean resol) {
    return Scene.findView(this, spec, resol);
  }

  @Override
  public final void dispose() {
    // Tab and page are saved before the grids are disposed, so the next scene can restore them.
    app.petTable.petList.slotA = controller.selectedIndex;
    app.petTable.petList.slotB = activeHolder.pageIndex;

    if (primaryHolder != null) {
      primaryHolder.dispose();
    }
    if (secondaryHolder != null) {
      secondaryHolder.dispose();
    }
    layers.release();
    Scene.disposeChildren(this);

    // Matches the pushLayer in the constructor.
    app.tileLayer.popLayer();
  }

  @Override
  public final void draw(Canvas2 canvas) {
    rootState.x = (short) View2.screenX(this);
    rootState.y = (short) View2.screenY(this);
    rootState.alpha = Canvas2.blend(parentAlpha, alpha);

    TextString tmp = new TextString("$0=$1");
    // The template's app.token0 and app.token1 become the one-based page and the page total;
    // pageIndex 0 of 3 pages gives 1 and 3.
    TextString tsPage = TextString.ofInt(activeHolder.pageIndex + 1);
    tmp = tmp.replaceAll(app.token0, tsPage);
    TextString tsTotal = TextString.ofInt(activeHolder.pageTotal);
    tmp = tmp.replaceAll(app.token1, tsTotal);
    headerBar.setText(tmp, '0');

    int ta = 0;
    int tb = 0;
    tmp = new TextString("$0=$1");
    switch (controller.selectedIndex) {
      case 0:
        tb = app.petTable.petList.activeCount();
        // The main grid's count leaves out its trailing add-slot tile; the reserve grid has no
        // such tile.
        ta = activeHolder.source.size() - 1;
        break;
      case 1:
        tb = app.petTable.petList.getReserveCount();
        ta = activeHolder.source.size();
        break;
    }
    tmp = tmp.replaceAll(app.token0, TextString.ofInt(tb));
    tmp = tmp.replaceAll(app.token1, TextString.ofInt(ta));
    footerBar.setText(tmp, '0');
    // The count footer shows only on the main tab.
    footerBar.visible = MathUtil.isEqual(controller.selectedIndex, 0);

    rootState.draw(canvas);
    Scene.drawChildren(this, canvas);
    // The overlay page is drawn after the children, so it sits on top of the grids.
    overlayState.draw(canvas);

    return;
  }

  @Override
  public final void onEvent(Event touch) {
    View2.queueEvent(this, touch);
    return;
  }

  @Override
  public final void addChild(View2 child, Event event) {
    Scene.addChild(this, child, event);
  }

  @Override
  public final boolean acceptsInput() {
    return View2.defaultAcceptsInput(this);
  }

  @Override
  public final boolean isVisible() {
    return true;
  }

  @Override
  public final boolean isActive() {
    return true;
  }

  @Override
  public final boolean isBeingRemoved() {
    return false;
  }

  @Override
  public final void update() {
    if (!initialized) {
      // Setup runs once, on the first update, and uses the scene's width and height for both
      // layouts.
      initialized = true;

      layers.load(0, -1);
      rootState = layers.getLayout(0);
      rootState.setBounds(0, 0, width, height);
      rootState.page = 0;
      // A second copy of the layout drives page 1, whose update results below turn grid pages.
      overlayState = rootState.copy();
      overlayState.setBounds(0, 0, width, height);
      overlayState.page = 1;

      footerBar = (Header) rootState.findWidget(9);
      headerBar = (Header) rootState.findWidget(24);

      bounds = rootState.getRect(1);
      Rect tabRect = rootState.getRect(6); // tab bar bounds (anchor id 6)
      SlotTask clickCard = new SlotTask();
      clickCard.setup(this, 0);

      ObjectList titles = new ObjectList();
      titles.add(PetNameLookup.lookupName(1340936));

      PetList pm = app.petTable.petList;
      GameState2 gm = GameState2.getInstance();

      // Drop reserve pets whose time has run out.
      int i = pm.reservePets.list.size() - 1;
      // Walks backward so removals never shift an entry still to be visited; a remaining time of 0
      // or less counts as expired.
      for (; i >= 0; i--) {
        Pet reserve = (Pet) pm.reservePets.getAt(i);
        int t = gm.petRuleConfig.getRemaining(reserve);
        if (t <= 0) {
          pm.removeReserve(reserve.petId);
        }
      }
      // The reserve tab is added only if reserve pets survive the purge.
      if (app.petTable.petList.getReserveCount() > 0) {
        titles.add(PetNameLookup.lookupName(1340905));
      }
      InputPanel handler1 = new InputPanel();
      handler1.show(true);
      controller = new SnapScrollArea();
      SnapScrollArea.init(controller, true, titles, handler1, clickCard);
      controller.spacing = 1;
      controller.x = tabRect.x;
      controller.y = tabRect.y;
      controller.applyContentSize();
      savedHeight = controller.width;
      controller.height = tabRect.height;
      controller.scrollOffset = 0;
      // With a single tab the index is forced to 0 rather than restored from slotA.
      if (titles.size() == 1) {
        controller.selectedIndex = 0;
      } else {
        controller.selectedIndex = app.petTable.petList.slotA;
      }
      Scene.addChild(this, controller, null);
      // ensureLayer reads controller.selectedIndex and bounds, both set just above.
      ensureLayer();
    }

    Scene.updateChildren(this);
    rootState.update();

    // Results 22 and 23 play a sound and step the shown grid back or forward; any queued overlay
    // event also invalidates the parent.
    switch (overlayState.update()) {
      case 22:
        app.sound.playEffect(0);
        activeHolder.previousPage();
        parent.invalidate();
        break;
      case 23:
        app.sound.playEffect(0);
        activeHolder.nextPage();
        parent.invalidate();
        break;
    }
    if (overlayState.getEvents().size() > 0) {
      parent.invalidate();
    }

    // Drop reserve pets whose time has run out.
    if (secondaryHolder != null) {
      // The same backward purge runs every frame on the reserve grid, removing each expired pet
      // from both the pet list and the grid source.
      int i = secondaryHolder.source.size() - 1;
      for (; i >= 0; i--) {
        Slot s = (Slot) secondaryHolder.source.get(i);
        int t = app.petRuleConfig.getRemaining(s.pet);
        if (t <= 0) {
          app.petTable.petList.removeReserve(s.pet.petId);
          secondaryHolder.source.removeAt(i);
        }
      }
      // If the reserve grid empties while it is not shown, the tab control is cut to one entry.
      if (secondaryHolder != activeHolder && secondaryHolder.source.size() <= 0) {
        controller.dataSource.setSize(1);
      }
    }

    Rect listRect = rootState.getRect(6);
    if (listRect.width < savedHeight) {
      controller.width = listRect.width;
    }
    if (activeHolder != null) {
      Rect gridBounds = rootState.getRect(1);
      // The grid keeps the origin saved at setup but takes anchor 1's current width and height.
      View2.setBounds(activeHolder, bounds.x, bounds.y, gridBounds.width, gridBounds.height);
    }

    Scene.layoutChildren(this);

    return;
  }

  @Override
  public final void removeChild(View2 marker, Event targetMarker) {
    Scene.removeChild(this, marker, targetMarker);
    return;
  }

  @Override
  public final void setTexture(Element data) {
    return;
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

  @Override
  public final Element getTexture() {
    return null;
  }

  public final int getRowCount() {
    // Row count passed to the contract dialog: 5 on the main tab and 7 otherwise.
    int r = 7;
    switch (controller.selectedIndex) {
      case 0:
        r = 5;
        break;
    }
    return r;
  }

  /**
   * Collects the pets of the shown tab's pet slots in grid order, skipping empty slots and the
   * tile. Returns null if that tab's grid was never built or the tab index is neither 0 nor 1.
   */
  public final ObjectList collectSelected() {
    ObjectList sel = null;
    switch (controller.selectedIndex) {
      case 0:
        if (primaryHolder != null) {
          sel = new ObjectList();
          int m = primaryHolder.source.size();
          for (int i = 0; i < m; i++) {
            Slot s = (Slot) primaryHolder.source.get(i);
            if (s.kind == 0) {
              sel.add(s.pet);
            }
          }
        }
        break;
      case 1:
        if (secondaryHolder != null) {
          sel = new ObjectList();
          int m = secondaryHolder.source.size();
          for (int i = 0; i < m; i++) {
            Slot s = (Slot) secondaryHolder.source.get(i);
            if (s.kind == 0) {
              sel.add(s.pet);
            }
          }
        }
        break;
    }
    return sel;
  }

  /**
   * Shows the grid for the selected tab, building it on first use; bounds must be set before this
   * runs.
   */
  public final void ensureLayer() {
    switch (controller.selectedIndex) {
      case 0:
        if (releaseOtherHolder(primaryHolder)) {
          if (primaryHolder == null) {
            ObjectList sp = new ObjectList();

            SlotTask clickCard = new SlotTask();
            clickCard.setup(this, 1);
            TileRenderer tc = new TileRenderer();
            tc.setupTemp();
            primaryHolder = new ScrollGridView();
            primaryHolder.clipChildren = false;
            ScrollGridView.bind(primaryHolder, true, sp, tc, clickCard);
            primaryHolder.scrollOffset = 0;
            primaryHolder.paddingY = 3;
            primaryHolder.paddingX = 12;

            if (primaryHolder != null) {
              ObjectList ap = app.petTable.petList.activePets.list;
              int ft = ap.size();
              // Slot count is this player attribute plus one for the add-slot tile. A value of 5
              // with 3 active pets gives 3 pet slots, 2 empty slots and the tile.
              int ln = app.playerData.attributes.get(10) + 1;
              ObjectList construct = new ObjectList();
              construct.setSize(ln);
              for (int i = 0; i < ln; i++) {
                Slot s = new Slot();
                if (i < ft) {
                  s.pet = (Pet) ap.get(i);
                  // Expired cooldowns are cleared before the pet is placed in the grid.
                  s.pet.clearExpiredCd();
                  s.kind = 0;
                } else if (i < ln - 1) {
                  s.pet = null;
                  s.kind = 1;
                } else {
                  s.pet = null;
                  s.kind = 2;
                }
                construct.set(i, s);
              }
              // Sorted with SlotComparator, which ranks slots by kind and then by pet.
              Sorter.sort(construct, new SlotComparator(), false);
              primaryHolder.source.clear();
              primaryHolder.source.addAll(construct);
            }
          }
          activeHolder = primaryHolder;
          // pendingPage carries the page that dispose saved in slotB.
          activeHolder.pendingPage = app.petTable.petList.slotB;

          Scene.addChild(this, activeHolder, null);
        }
        break;
      case 1:
        if (releaseOtherHolder(secondaryHolder)) {
          if (secondaryHolder == null) {
            ObjectList res = app.petTable.petList.reservePets.list;
            ObjectList si = new ObjectList();
            int rt = res.size();
            for (int i = 0; i < rt; i++) {
              Slot s = new Slot();
              s.kind = 0;
              s.pet = (Pet) res.get(i);
              si.add(s);
            }
            // Reserve pets are ordered by dateline; this grid has no empty slots or add-slot tile.
            Sorter.sort(si, new PageIndexComparator(), true);
            SlotTask clickCard = new SlotTask();
            clickCard.setup(this, 2);
            TileOverlayRenderer tc = new TileOverlayRenderer();
            // This first tile owns a loaded container, released in its dispose; the grid's further
            // tiles copy only its layout.
            tc.scroller = tc.app.createContainer();
            tc.scroller.load(0, -1);
            tc.bindState(tc.scroller.getLayout(0));
            secondaryHolder = new ScrollGridView();
            secondaryHolder.clipChildren = false;
            ScrollGridView.bind(secondaryHolder, true, si, tc, clickCard);
            secondaryHolder.scrollOffset = 0;
            secondaryHolder.paddingY = 3;
            secondaryHolder.paddingX = 12;


          }
          activeHolder = secondaryHolder;
          activeHolder.pendingPage = app.petTable.petList.slotB;

          Scene.addChild(this, activeHolder, null);
        }
        break;
    }
    // The shown grid takes its place before its first update, which lays out its cells.
    View2.setBounds(activeHolder, bounds.x, bounds.y, bounds.width, bounds.height);
  }
}
