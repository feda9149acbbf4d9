/*
 * A build menu scene. A tab strip (model) chooses a category, and selectPanel attaches the
 * matching scrolling list of building types, creating each list on first use and keeping it
 * afterwards. Each onTick runs between Scene.beginUpdate and endUpdate. It points at the item or
 * tab for targetId, polls the layout, updates a record-count badge on one tab, and fits the strip
 * and the active panel to the layout. Action 1, a back request or a tapped not-ready item all call
 * the same slide-out animation.
 */
package brinetec.screens;

import brinetec.anim.Clip;
import brinetec.building.BuildingManager;
import brinetec.building.BuildingRecord;
import brinetec.building.BuildingType;
import brinetec.building.TextLookup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.registry.ObjectRegistry;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class MainScreen extends Scene {

    /**
     * Maps a threshold to 0 below 3000, to 1 from 3000 to 3999, and to 2 from 4000 up; for
     * example, 3500 gives 1.
     */
    public static int levelOf(int threshold) { return threshold < 3000 ? 0 : (threshold < 4000 ? 1 : 2); }

    public MainScreen() {
        // The name the build screen is found by (VillageScene.showItemDialog, FishTask).
        this.name = game.buildingListFormName;
        // The tile layer pushed here is popped in release, so each constructed screen must be
        // released exactly once.
        game.tileLayer.pushLayer();
        this.layer = game.screenLayer;
        this.stage = game.createContainer();
    }

    @Override
    public final void draw(Canvas2 c) {
        int f = Canvas2.blend(this.alpha, this.parentAlpha);
        this.renderer.x = (short)View2.screenX(this);
        this.renderer.y = (short)View2.screenY(this);
        this.renderer.alpha = f;
        this.renderer.draw(c);
        // Scene.drawChildren runs after the layout is drawn, so whatever it draws lands above the
        // layout.
        Scene.drawChildren(this, c);
    }

    @Override
    public final void removeChild(View2 c, Event l) { Scene.detach(this, c, l); }
    @Override
    public final void addChild(View2 c, Event l) { Scene.attach(this, c, l); }
    @Override
    public final void setListener(Event l) { View2.bindListener(this, l); }
    @Override
    public final void onTick() {
        Scene.beginUpdate(this);

        // Nothing is pointed at while targetId is negative. Otherwise its type's kind picks a tab:
        // kinds 1 to 4 map to tabs 0 to 3, and any other kind maps to tab 0.
        if (this.targetId >= 0 && this.targetId >= 0) {
            // Tab index of the target's category
            int slot;
            switch (game.buildingState.registry.findType(this.targetId).kind) {
                case 1:
                    slot = 0;
                    break;
                case 2:
                    slot = 1;
                    break;
                case 3:
                    slot = 2;
                    break;
                case 4:
                    slot = 3;
                    break;
                default:
                    slot = 0;
                    break;
            }

            Rect target;
            // If the target's tab is already selected, the matching item in the active panel is
            // searched for. If the item is absent, target stays null and nothing is pointed at.
            if (slot == this.model.selectedIndex) {
                // Already on this tab — find the right panel icon
                target = null;
                int panelCount = this.activePanel.children.size();
                for (int i = 0; i < panelCount; i++) {
                    ItemSelectionScreen panel = (ItemSelectionScreen) this.activePanel.children.get(i);
                    if (panel.selection.count == this.targetId) {
                        // Found it; compute scroll offset to bring it into view
                        int viewBottom = this.activePanel.width;
                        int panelRight = panel.x + panel.width;
                        // The scroll position moves by 100 per pixel the item lies outside the
                        // panel. An item ending at 520 in a 480-wide panel gives overflow 40 and
                        // lowers scrollPosition by 4000, while an item at x -30 raises it by 3000.
                        int overflow = panelRight - viewBottom;
                        if (overflow > 0) {
                            this.activePanel.scrollPosition -= overflow * 100;
                        } else if (panel.x < 0) {
                            this.activePanel.scrollPosition -= panel.x * 100;
                        }
                        // The pointer rect is the item's absolute screen position and its size.
                        target = new Rect();
                        target.x = View2.absoluteX(panel, 0);
                        target.y = View2.absoluteY(panel, 0);
                        target.width = panel.width;
                        target.height = panel.height;
                        break;
                    }
                }
            } else {
                // Point at the tab itself
                target = this.getCell(slot + 1000);
            }

            if (target != null) {
                // The rect goes to game.setScreenInfo with 16 and a null third argument on each
                // frame a target is found.
                game.setScreenInfo(target, 16, null);
            }
        }

        int res = this.renderer.pollAction();
        // Input is cleared when the layout returned a positive action or still has pending events;
        // with neither, input is left for the rest of the frame.
        boolean needsClear = res > 0 || this.renderer.pendingEvents().size() > 0;
        if (needsClear) {
            InputState.clear();
        }

        switch (res) {
            case 1:
                game.sound.playEffect(0);
                this.openResultPopup();
                break;
            default:
                break;
        }

        // Show the record count on the matching tab
        TextString idKey = TextLookup.getText(969254);
        int records = game.buildingState.records.size();
        int itemCount = this.model.children.size();
        for (int i2 = 0; i2 < itemCount; i2++) {
            InputPanel item = (InputPanel) this.model.children.get(i2);
            if (item.value.sameAs(idKey)) {
                if (records > 0) {
                    item.setIconIfAny(TextString.ofInt(records));
                } else {
                    item.setIconIfAny((TextString) null);
                }
            }
        }

        this.renderer.width = (short) this.width;
        this.renderer.height = (short) this.height;
        // Width and height are set before rects 20 and 9 are read, so both rects come from the
        // layout at the scene's current size.
        Rect r20 = this.renderer.getRect(20);
        // The tab strip is narrowed to layout rect 20's width only when that width is below
        // tabsWidth.
        if (r20.width < this.tabsWidth) {
            this.model.width = r20.width;
        }
        if (this.activePanel != null) {
            Rect tmp = this.renderer.getRect(9);
            // The active panel sits at viewport's x and y with the size of layout rect 9, so
            // viewport must be set whenever a panel is active.
            View2.setBounds(this.activePanel, this.viewport.x, this.viewport.y, tmp.width, tmp.height);
        }

        Scene.endUpdate(this);
        // The back request is checked after endUpdate and slides the screen out like action 1, but
        // without the sound effect.
        if (InputState.backRequested()) {
            this.openResultPopup();
        }
    }
    @Override
    public final boolean isVisible() { return View2.checkVisible(this); }
    @Override
    public final View2 findComponent(TextString name, boolean recursive) { return Scene.find(this, name, recursive); }
    @Override
    public final Rect getCell(int id) {
        Rect result;

        // Ids are offsets into three ranges: 1003 yields the rect of tab 3, and 2004 the rect of
        // item 4. Each rect is a new object in absolute screen coordinates.
        if (id < 1000) {
            // Element of the screen layout
            result = this.renderer.getRect(id);
        } else if (id < 2000) {
            // Tab in the SnapScrollArea
            int tabIdx = id - 1000;
            // Callers must keep id minus 1000 below the tab count; only the item range falls back
            // to null.
            View2 tab = (View2) this.model.children.get(tabIdx);
            result = new Rect();
            result.x = View2.absoluteX(tab, 0);
            result.y = View2.absoluteY(tab, 0);
            result.width = tab.width;
            result.height = tab.height;
        } else {
            // Item within the active ElasticScrollArea
            int subIndex = id - 2000;
            // activePanel must be non-null for ids from 2000 up. An index at or past its child
            // count gives null, such as 2005 with five items.
            if (subIndex < this.activePanel.children.size()) {
                View2 sub = (View2) this.activePanel.children.get(subIndex);
                result = new Rect();
                result.x = View2.absoluteX(sub, 0);
                result.y = View2.absoluteY(sub, 0);
                result.width = sub.width;
                result.height = sub.height;
            } else {
                result = null;
            }
        }
        return result;
    }
    @Override
    public final void release() {
        // Only panels that were created are released. The stage, the children and the tile layer
        // pushed by the constructor follow.
        if (this.cityPanel != null) this.cityPanel.release();
        if (this.farmPanel != null) this.farmPanel.release();
        if (this.minePanel != null) this.minePanel.release();
        if (this.portPanel != null) this.portPanel.release();
        if (this.shipPanel != null) this.shipPanel.release();
        if (this.tradePanel != null) this.tradePanel.release();
        this.stage.dispose();
        Scene.releaseChildren(this);
        game.tileLayer.popLayer();
        // The dialog listener, when set, is notified with a null element as the final step of
        // release.
        if (this.dialog != null) {
            this.dialog.onEvent(null);
        }
    }

    public final void openResultPopup() {
        // Slide the screen out towards the bottom
        Clip result = new Clip();
        // y moves to the layout height while x and size stay the same, so the screen ends just
        // below the visible area.
        int screenH = ScreenMetrics.getLayoutHeight();
        Clip.init(result, this, true, 6,
                this.x, this.y, this.width, this.height,
                this.x, screenH, this.width, this.height);
        View2.animate(this, result);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Detaches the active panel unless it is targetPanel.
     * Returns false if targetPanel is already the active panel, true otherwise.
     */
    private boolean switchPanel(View2 targetPanel) {
        // With no active panel the caller is told to attach. Choosing the panel that is already
        // active returns false, so nothing is attached twice.
        if (this.activePanel != null) {
            if (this.activePanel != targetPanel) {
                Scene.detach(this, this.activePanel, null);
                this.activePanel = null;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the panel for the selected tab, creating it on first use.
     */
    public final void selectPanel() {
        // Tabs 0 to 3 list registry slots 1 to 4 with modes 1 to 4. Tab 5 lists slot 0 with mode 0
        // and spacing 2 instead of 6. Tab 4 lists copies of the building records' types, and other
        // indices do nothing.
        switch (this.model.selectedIndex) {
            case 0:
                if (switchPanel(this.cityPanel)) {
                    if (this.cityPanel == null) {
                        // Each list gets its items from BuildingManager.collectTargets, an
                        // ItemSelectionScreen built by loadMode and a listener bound with action
                        // 1, so taps reach ButtonListener's building-type branch.
                        ObjectRegistry reg = (ObjectRegistry) game.buildingState.registry.slots.get(1);
                        ObjectList targets = BuildingManager.collectTargets(reg);
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        ItemSelectionScreen itemSel = new ItemSelectionScreen();
                        itemSel.loadMode(1);
                        this.cityPanel = new ElasticScrollArea();
                        this.cityPanel.focusable = false;
                        ElasticScrollArea.init(this.cityPanel, true, targets, itemSel, listener);
                        this.cityPanel.spacing = 6;
                        // scrollPosition is reset only when a panel is created; this method does
                        // not reset it when a cached panel is reattached.
                        this.cityPanel.scrollPosition = 0;
                    }
                    // The panel becomes active and is attached whether it was just created or
                    // reused.
                    this.activePanel = this.cityPanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            case 1:
                if (switchPanel(this.farmPanel)) {
                    if (this.farmPanel == null) {
                        ObjectRegistry reg = (ObjectRegistry) game.buildingState.registry.slots.get(2);
                        ObjectList targets = BuildingManager.collectTargets(reg);
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        ItemSelectionScreen itemSel = new ItemSelectionScreen();
                        itemSel.loadMode(2);
                        this.farmPanel = new ElasticScrollArea();
                        this.farmPanel.focusable = false;
                        ElasticScrollArea.init(this.farmPanel, true, targets, itemSel, listener);
                        this.farmPanel.spacing = 6;
                        this.farmPanel.scrollPosition = 0;
                    }
                    this.activePanel = this.farmPanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            case 2:
                if (switchPanel(this.minePanel)) {
                    if (this.minePanel == null) {
                        ObjectRegistry reg = (ObjectRegistry) game.buildingState.registry.slots.get(3);
                        ObjectList targets = BuildingManager.collectTargets(reg);
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        ItemSelectionScreen itemSel = new ItemSelectionScreen();
                        itemSel.loadMode(3);
                        this.minePanel = new ElasticScrollArea();
                        this.minePanel.focusable = false;
                        ElasticScrollArea.init(this.minePanel, true, targets, itemSel, listener);
                        this.minePanel.spacing = 6;
                        this.minePanel.scrollPosition = 0;
                    }
                    this.activePanel = this.minePanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            case 3:
                if (switchPanel(this.portPanel)) {
                    if (this.portPanel == null) {
                        ObjectRegistry reg = (ObjectRegistry) game.buildingState.registry.slots.get(4);
                        ObjectList targets = BuildingManager.collectTargets(reg);
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        ItemSelectionScreen itemSel = new ItemSelectionScreen();
                        itemSel.loadMode(4);
                        this.portPanel = new ElasticScrollArea();
                        this.portPanel.focusable = false;
                        ElasticScrollArea.init(this.portPanel, true, targets, itemSel, listener);
                        this.portPanel.spacing = 6;
                        this.portPanel.scrollPosition = 0;
                    }
                    this.activePanel = this.portPanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            case 4:
                if (switchPanel(this.tradePanel)) {
                    if (this.tradePanel == null) {
                        // Build the list from copies of each record's building type
                        BuildingManager bm1 = game.buildingState;
                        ObjectList tradeGoods1 = new ObjectList();
                        int records = bm1.records.size();
                        for (int i = 0; i < records; i++) {
                            BuildingRecord rec = (BuildingRecord) bm1.records.get(i);
                            BuildingType bt1 = bm1.findType(rec.buildingId);
                            // Each copy takes the type's fields by assignment, so objects such as
                            // buildings, size and the texts are shared with the original. Only
                            // hidden is set to true on the copy.
                            BuildingType trade = new BuildingType();
                            trade.count = bt1.count;
                            trade.kind = bt1.kind;
                            trade.goldCost = bt1.goldCost;
                            trade.woodCost = bt1.woodCost;
                            trade.stoneCost = bt1.stoneCost;
                            trade.foodCost = bt1.foodCost;
                            trade.buildTime = bt1.buildTime;
                            trade.level = bt1.level;
                            trade.width = bt1.width;
                            trade.height = bt1.height;
                            trade.upgradeId = bt1.upgradeId;
                            trade.maxCount = bt1.maxCount;
                            trade.slot = bt1.slot;
                            trade.nameText = bt1.nameText;
                            trade.finished = bt1.finished;
                            trade.descText = bt1.descText;
                            trade.iconPath = bt1.iconPath;
                            trade.soundPath = bt1.soundPath;
                            trade.tipText = bt1.tipText;
                            trade.buildings = bt1.buildings;
                            trade.size = bt1.size;
                            trade.unlocked = bt1.unlocked;
                            trade.hidden = true;
                            tradeGoods1.add(trade);
                        }
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        // This tab uses a StatePanel bound to layout 22 with mode 4 in place of an
                        // ItemSelectionScreen.
                        StatePanel statePanel = new StatePanel();
                        statePanel.overlay = statePanel.game.createContainer();
                        statePanel.overlay.load(22, -1);
                        statePanel.bind(statePanel.overlay.getLayout(22), 4);
                        this.tradePanel = new ElasticScrollArea();
                        this.tradePanel.focusable = false;
                        ElasticScrollArea.init(this.tradePanel, true, tradeGoods1, statePanel, listener);
                        this.tradePanel.spacing = 6;
                        this.tradePanel.scrollPosition = 0;
                    }
                    this.activePanel = this.tradePanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            case 5:
                if (switchPanel(this.shipPanel)) {
                    if (this.shipPanel == null) {
                        ObjectRegistry reg = (ObjectRegistry) game.buildingState.registry.slots.get(0);
                        ObjectList targets = BuildingManager.collectTargets(reg);
                        ButtonListener listener = new ButtonListener();
                        listener.bind(this, 1);
                        ItemSelectionScreen itemSel = new ItemSelectionScreen();
                        itemSel.loadMode(0);
                        this.shipPanel = new ElasticScrollArea();
                        this.shipPanel.focusable = false;
                        ElasticScrollArea.init(this.shipPanel, true, targets, itemSel, listener);
                        this.shipPanel.spacing = 2;
                        this.shipPanel.scrollPosition = 0;
                    }
                    this.activePanel = this.shipPanel;
                    Scene.attach(this, this.activePanel, null);
                }
                break;

            default:
                break;
        }
    }

    public Listener dialog;
    /**
     * popup is optional; ButtonListener forwards a not-ready building type to it before the screen
     * slides out.
     */
    public Listener popup;
    public SnapScrollArea model;
    public ElasticScrollArea cityPanel;
    public ElasticScrollArea farmPanel;
    public ElasticScrollArea minePanel;
    public ElasticScrollArea portPanel;
    public ElasticScrollArea shipPanel;
    public ElasticScrollArea tradePanel;
    /**
     * activePanel is null or one of the six category panels; switchPanel and selectPanel keep it
     * as the one attached to the scene.
     */
    public ElasticScrollArea activePanel;
    /**
     * A negative targetId turns off the pointer in onTick. Otherwise it is compared with the count
     * field of each listed building type.
     */
    public int targetId;
    public Rect viewport;
    public int tabsWidth;
    public Layout renderer;
    public Container stage;
}
