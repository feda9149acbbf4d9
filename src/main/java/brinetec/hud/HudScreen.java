/*
 * Keeps a scrolling strip of HudPanel tabs in step with game state and places it in the model's
 * view. Each update, between Scene.beginUpdate and Scene.endUpdate and only while the strip is
 * visible, compares the current flags with cached copies. When any differ, or on the first run, it
 * builds a new list of HudMessages and hands it to the strip; otherwise the old list stays. It
 * then re-measures the content and right-aligns the strip within region 8 of the model's view.
 * findItemBounds lets callers locate the tab for a given type on screen.
 */
package brinetec.hud;

import brinetec.contract.ContractScreen;
import brinetec.companion.PetManager;
import brinetec.companion.PetNameLookup;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class HudScreen extends Scene {
    /**
     * Holds Scene.nullElement until a real screen is assigned; update reads its active mode,
     * current pet and view.
     */
    public ContractScreen model;
    public ElasticScrollArea session;
    public Container panel;
    public Layout layout;
    public boolean hasStatus;
    public boolean firstRun;
    public boolean initialized;
    public boolean showLives;
    public boolean showHints;
    public boolean showScore;
    public boolean showTimer;
    public boolean showMap;
    public boolean showBonus;

    public HudScreen() {
        this.model = (ContractScreen) Scene.nullElement;
        this.skin = Game.defaultSkin;
        this.overlay = true;
        this.panel = Game.createContainer();
        // firstRun forces the first update to build a list, whichever mode branch runs.
        this.firstRun = true;
    }

    /**
     * Returns the absolute bounds of the first tab whose message type matches, or null when the
     * screen is hidden or no tab has that type; every child of the strip is cast to HudPanel.
     */
    @Override
    public final Rect findItemBounds(int type) {
        if (this.hidden) {
            return null;
        }
        int count = this.session.children.size();
        for (int i = 0; i < count; i++) {
            HudPanel item = (HudPanel) this.session.children.get(i);
            if (item.info.type == type) {
                Rect r = new Rect();
                r.x = View2.absoluteX(item, 0);
                r.y = View2.absoluteY(item, 0);
                r.width = item.width;
                r.height = item.height;
                return r;
            }
        }
        return null;
    }

    @Override
    public final View2 createView(TextString viewName, boolean destroy) {
        return Scene.findView(this, viewName, destroy);
    }

    @Override
    public final void refresh() {
        this.panel.refresh();
        Scene.refreshView(this);
    }

    @Override
    public final void onDraw(Canvas2 g) {
        Scene.drawView(this, g);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 source, Event event) {
        Scene.handleViewEvent(this, source, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        if (this.session.visible) {
            ObjectList dataList = null;

            // Mode 7 lists only the status entry
            if (this.model.activeMode.pageIndex == 7) {
                boolean changed = false;
                if (this.firstRun) {
                    this.firstRun = false;
                    changed = true;
                }
                // hasStatus becomes true once and stays true, so this test counts as a change only
                // the first time mode 7 is seen.
                if (true != this.hasStatus) {
                    this.hasStatus = true;
                    changed = true;
                }
                if (changed) {
                    dataList = new ObjectList();
                    if (this.hasStatus) {
                        HudMessage msg = new HudMessage();
                        msg.type = 7;
                        msg.param = -1;
                        dataList.add(msg);
                    }
                }
            } else {
                boolean changed = false;
                if (this.firstRun) {
                    this.firstRun = false;
                    changed = true;
                }
                // Every flag is compared even after an earlier one has changed, so all the cached
                // copies update in the same frame and the next frame sees no change.
                boolean newLives = Game.friendList.showLives;
                if (newLives != this.showLives) {
                    this.showLives = newLives;
                    changed = true;
                }
                // The hints tab follows PetManager.isSpecial for the model's current pet, so
                // changing pets can add or remove it.
                boolean newHints = PetManager.isSpecial(this.model.currentPet);
                if (newHints != this.showHints) {
                    this.showHints = newHints;
                    changed = true;
                }
                // The training tab (type 2) shows once training is unlocked (activity "train"), and
                // the gift tab (type 0) once the pet detail is ("petdetail"), as the village's pet
                // entries open them.
                boolean newScore = Game.configData.flagA;
                if (newScore != this.showScore) {
                    this.showScore = newScore;
                    changed = true;
                }
                boolean newTimer = Game.configData.flagM;
                if (newTimer != this.showTimer) {
                    this.showTimer = newTimer;
                    changed = true;
                }
                boolean newMap = Game.friendList.showMap;
                if (newMap != this.showMap) {
                    this.showMap = newMap;
                    changed = true;
                }
                // initialized turns true on the first update in this branch and is never reset, so
                // every list built here starts with the type 5 entry.
                if (true != this.initialized) {
                    this.initialized = true;
                    changed = true;
                }
                // The contract tab (type 6) shows once the contract is unlocked.
                boolean newBonus = Game.configData.flagZ;
                if (newBonus != this.showBonus) {
                    this.showBonus = newBonus;
                    changed = true;
                }
                if (changed) {
                    // Entries follow the order of the blocks below, not their type numbers: with
                    // only lives and map shown, the list holds types 5, 3 and 4 in that order.
                    // Each entry's text comes from PetNameLookup.lookupName by a fixed id.
                    dataList = new ObjectList();
                    if (this.initialized) {
                        HudMessage msg = new HudMessage();
                        msg.type = 5;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340923);
                        dataList.add(msg);
                    }
                    if (this.showTimer) {
                        HudMessage msg = new HudMessage();
                        msg.type = 0;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340913);
                        dataList.add(msg);
                    }
                    if (this.showScore) {
                        HudMessage msg = new HudMessage();
                        msg.type = 2;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340930);
                        dataList.add(msg);
                    }
                    if (this.showLives) {
                        HudMessage msg = new HudMessage();
                        msg.type = 3;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340901);
                        dataList.add(msg);
                    }
                    if (this.showHints) {
                        HudMessage msg = new HudMessage();
                        msg.type = 1;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340938);
                        dataList.add(msg);
                    }
                    if (this.showMap) {
                        HudMessage msg = new HudMessage();
                        msg.type = 4;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340932);
                        dataList.add(msg);
                    }
                    if (this.showBonus) {
                        HudMessage msg = new HudMessage();
                        msg.type = 6;
                        msg.param = -1;
                        msg.data = PetNameLookup.lookupName(1340931);
                        dataList.add(msg);
                    }
                }
            }

            // A null list means nothing changed, so the strip keeps its current data source; the
            // content length is still recomputed on every frame.
            if (dataList != null) {
                this.session.dataSource = dataList;
            }
            this.session.computeContentLength();

            Rect hudArea = this.model.view.getRegion(8);
            int width = hudArea.width;
            // Width is capped at the content size and the strip is pushed to the right edge: with
            // a region 300 wide at x 20 and content 180 wide, width becomes 180 and x becomes 140.
            if (width > this.session.contentSize) {
                width = this.session.contentSize;
            }
            int x = hudArea.x + hudArea.width - width;
            View2.setBounds(this.session, x, hudArea.y, width, hudArea.height);
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void onDetach(View2 source, Event event) {
        Scene.detachViewEvent(this, source, event);
    }

    @Override
    public final boolean isReady() {
        return View2.checkReady(this);
    }
}
