/*
 * Scene where the player picks a donor pet and a receiving pet and confirms a succession in one of
 * two cost modes. All widgets are built on the first update call. After that, each update runs a
 * phase machine: phase 0 takes clicks on the main and game layers, phases 1 to 4 slide the
 * candidate panel, and phases 5 and 6 page through it. populateCandidates refills the list the
 * scroll grid is bound to. updateButtons pushes the chosen pets and mode into the slot holders
 * that both side panels display.
 */
package brinetec.succession.ui;

import brinetec.base.Element;
import brinetec.battle7.Equipment;
import brinetec.companion.Pet;
import brinetec.companion.PetComparator;
import brinetec.pet.StoreUtil;
import brinetec.registry.Sorter;
import brinetec.scene6.Scene;
import brinetec.succession.SuccessionSlots;
import brinetec.succession.SuccessionText;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class SuccessionScreen extends Scene {
    /**
     * Set on the first update; draw renders nothing until then.
     */
    public boolean initialized;
    public Container viewManager;
    public Layout mainLayer;
    public Layout gameLayer;
    public Layout controlLayer;
    public Header statusText;
    /**
     * Despite their names, maxY and minY hold horizontal positions: maxY is the candidate panel's
     * resting x from anchor 47, and minY is its slid-in x from anchor 48.
     */
    public int maxY;
    public int minY;
    public TextString actionText;
    /**
     * leftTarget is the pet picked in mode 1 and rightTarget the one picked in mode 2; a right
     * pick is only offered once leftTarget is set.
     */
    public Pet leftTarget;
    public Pet rightTarget;
    public CityUpgradePanel leftView;
    public CityUpgradePanel rightView;
    public SuccessionSlots leftSlot;
    public SuccessionSlots rightSlot;
    /**
     * 0 is idle; 1 and 3 slide the panel in, 2 and 4 slide it back out; 5 and 6 show the panel for
     * mode 1 and mode 2 picks.
     */
    public int phase;
    public int scrollStep;
    /**
     * Starts as the shared null element and is replaced by the real grid on the first update. The
     * grid is bound to the same candidates list, so refilling that list changes what it shows.
     */
    public ScrollGridView dialog = (ScrollGridView)SuccessionScreen.nullElement;
    public ObjectList candidates = null;
    /**
     * toggleMode 0 or 1 chooses which cost is quoted and confirmed; pickMode records whether the
     * open list is for the left pick (1) or the right pick (2).
     */
    public int toggleMode;
    public int pickMode;

    /**
     * True when the gift at the given slot has a level under threshold.
     */
    private static boolean isBelowThreshold(Pet pet, int slot, int threshold) {
        Equipment equip = (Equipment)StoreUtil.loadObject(pet.gifts, slot);
        if (equip.level < threshold) {
            return true;
        }
        return false;
    }

    /**
     * A pet is left out if it is already picked on either side. In mode 2 it must also share
     * leftTarget's item id and not be flagged inherit; in mode 1 it needs at least minLevel and
     * must not be flagged succession. With no candidates, a sound and a hint popup appear and the
     * phase stays unchanged, so the panel does not open.
     */
    private void populateCandidates(int mode) {
        this.pickMode = mode;
        this.candidates.clear();
        ObjectList petList = game.petTable.petList.activePets.list;
        int n = petList.size();
        for (int i = 0; i < n; ++i) {
            Pet pet = (Pet)petList.get(i);
            if (this.leftTarget != null && (this.leftTarget.petId == pet.petId || mode == 2 && (this.leftTarget.item.id != pet.item.id || pet.inherit == 1)) || this.rightTarget != null && this.rightTarget.petId == pet.petId) continue;
            if (mode == 1) {
                int threshold = game.shoppingState.minLevel;
                if (pet.getLevel() < threshold) continue;
                // a donor needs at least one gift at or above the threshold
                if (pet.succession == 1 || SuccessionScreen.isBelowThreshold(pet, 1, threshold) && SuccessionScreen.isBelowThreshold(pet, 4, threshold) && SuccessionScreen.isBelowThreshold(pet, 5, threshold) && SuccessionScreen.isBelowThreshold(pet, 6, threshold) && SuccessionScreen.isBelowThreshold(pet, 7, threshold) && SuccessionScreen.isBelowThreshold(pet, 2, threshold) && SuccessionScreen.isBelowThreshold(pet, 3, threshold)) continue;
            }
            this.candidates.add(pet);
        }
        if (this.candidates.size() > 0) {
            PetComparator cmp = new PetComparator();
            // Candidates are sorted with all five comparator options off before the panel opens.
            cmp.setSortOptions(false, false, false, false, false);
            Sorter.sort(this.candidates, cmp, false);
            switch (this.pickMode) {
                case 1: {
                    // A new left pick drops any right pick, because the right candidates depend on
                    // leftTarget's item id.
                    this.rightTarget = null;
                    this.phase = 1;
                    this.updateButtons();
                    break;
                }
                case 2: {
                    // Mode 2 slides the game layer along with the panel (phase 3); mode 1 slides
                    // only the panel (phase 1).
                    this.phase = 3;
                }
            }
        } else {
            game.sound.playEffect(13);
            TextString hint = SuccessionText.getText(1406077);
            CardPopup dialog2 = new CardPopup();
            dialog2.showVariant(hint, 6, 1, null);
        }
    }

    private void updateStatusText() {
        // The page is shown as a one-based index, the separator, then the total: pageIndex 0 of 3
        // pages gives 1, the separator, then 3.
        TextString status = new TextString("").appendInt(this.dialog.pageIndex + 1).appendString(":=:").appendInt(this.dialog.pageTotal);
        this.statusText.setText(status, '0');
    }

    @Override
    public final Rect getAnchor(int id) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean deep) {
        return brinetec.view.Scene.findView(this, name, deep);
    }

    @Override
    public final void dispose() {
        this.viewManager.release();
        brinetec.view.Scene.dispose(this);
        // Closes the tile layer opened when update first ran.
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element tex) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Positions are redone every frame. The main layer tracks the scene's position, and the
        // side panels and grid get their bounds reset from the layer anchors, so anchor changes
        // while layers slide reach the child views. Each layer's alpha mixes the scene's own alpha
        // with its parent's.
        if (this.initialized) {
            this.mainLayer.x = (short)View2.getX(this);
            this.mainLayer.y = (short)View2.getY(this);
            this.mainLayer.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
            this.mainLayer.draw(canvas);
            Rect anchor = this.gameLayer.getRect(29);
            View2.setBounds(this.leftView, anchor.x, anchor.y, anchor.width, anchor.height);
            anchor = this.gameLayer.getRect(30);
            View2.setBounds(this.rightView, anchor.x, anchor.y, anchor.width, anchor.height);
            this.gameLayer.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
            this.gameLayer.draw(canvas);
            anchor = this.controlLayer.getRect(43);
            View2.setBounds(this.dialog, anchor.x, anchor.y, anchor.width, anchor.height);
            // The status text is rebuilt every frame, so it stays in step with the grid's current
            // page.
            this.updateStatusText();
            this.controlLayer.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
            this.controlLayer.draw(canvas);
            brinetec.view.Scene.draw(this, canvas);
        }
    }

    @Override
    public final void attach(Event source) {
        View2.queueEvent(this, source);
    }

    @Override
    public final void addChild(View2 container, Event source) {
        brinetec.view.Scene.addChild(this, container, source);
    }

    @Override
    public final void update() {
        // Setup runs once, on the first update, and must finish before the phase logic below,
        // which uses the layers, list and views it creates.
        if (!this.initialized) {
            this.initialized = true;
            game.tileLayer.pushLayer();
            this.viewManager = game.createContainer();
            this.viewManager.load(86, -1);
            // Layout 86 is fetched three times, the last two as copies. The copies differ only by
            // the size and layer index set on them here.
            this.mainLayer = this.viewManager.getLayout(86);
            this.mainLayer.width = (short)this.width;
            this.mainLayer.height = (short)this.height;
            this.gameLayer = this.viewManager.getLayout(86).copy();
            this.gameLayer.page = 13;
            this.gameLayer.width = (short)this.width;
            this.gameLayer.height = (short)this.height;
            this.controlLayer = this.viewManager.getLayout(86).copy();
            this.controlLayer.page = 14;
            this.controlLayer.prepare();
            Button nextB = (Button)this.mainLayer.findWidget(10);
            // actionText is the template that updateButtons fills with the fee for button 10.
            this.actionText = SuccessionText.getText(1406081);
            nextB.visible = true;
            Rect anchor = this.mainLayer.getRect(47);
            // The panel starts at maxY, its resting x, and slides left toward minY.
            this.controlLayer.x = (short)(this.maxY = anchor.x);
            this.controlLayer.y = (short)anchor.y;
            this.minY = this.mainLayer.getRect(48).x;
            // The slide takes about six steps. With maxY 600 and minY 300 the step is 50: six
            // updates bring x to 300, which is not below minY, so a seventh moves it to 250 and it
            // is clamped back to 300.
            this.scrollStep = (this.maxY - this.minY) / 6;
            this.candidates = new ObjectList();
            this.leftSlot = new SuccessionSlots();
            this.rightSlot = new SuccessionSlots();
            this.leftView = new CityUpgradePanel();
            this.leftView.initialize();
            this.leftView.setData(this.leftSlot);
            brinetec.view.Scene.addChild(this, this.leftView, null);
            anchor = this.gameLayer.getRect(29);
            View2.setBounds(this.leftView, anchor.x, anchor.y, anchor.width, anchor.height);
            this.rightView = new CityUpgradePanel();
            this.rightView.initialize();
            this.rightView.setData(this.rightSlot);
            brinetec.view.Scene.addChild(this, this.rightView, null);
            anchor = this.gameLayer.getRect(30);
            View2.setBounds(this.rightView, anchor.x, anchor.y, anchor.width, anchor.height);
            // Grid cell clicks go to this scene with action 1; the confirm dialogs below use
            // actions 2 and 3.
            UpgradeClickHandler clickHandler = new UpgradeClickHandler();
            clickHandler.setAction(this, 1);
            // The cell template loads layout 86 into a container of its own and binds to it.
            CityInfoPanel cellView = new CityInfoPanel();
            cellView.dialog = cellView.game.createContainer();
            cellView.dialog.load(86, -1);
            cellView.bindLayout(cellView.dialog.getLayout(86));
            this.dialog = new ScrollGridView();
            ScrollGridView.bind(this.dialog, true, this.candidates, cellView, clickHandler);
            this.dialog.paddingX = 3;
            this.dialog.paddingY = 0;
            anchor = this.controlLayer.getRect(43);
            View2.setBounds(this.dialog, anchor.x, anchor.y, anchor.width, anchor.height);
            brinetec.view.Scene.addChild(this, this.dialog, null);
            this.statusText = (Header)this.controlLayer.findWidget(11);
            this.statusText.color = -1;
        }
        brinetec.view.Scene.beginUpdate(this);
        // Clicks and sliding are skipped while the scene is blocked, but beginUpdate and endUpdate
        // still run.
        if (!View2.isBlocked(this)) {
            if (this.phase == 0) {
                // Clicks are polled by phase: the main and game layers in phase 0, and the control
                // layer in phases 5 and 6.
                switch (this.mainLayer.pollClicked()) {
                    case 2: {
                        // Start needs both pets; the dialog only quotes the cost and passes the
                        // confirmation to the handler.
                        if (this.leftTarget != null && this.rightTarget != null) {
                            if (this.toggleMode == 0) {
                                int lv = this.leftTarget.getLevel();
                                // This uses the same floor-based cost as startSuccession mode 0:
                                // level 37 with levelStep 10 gives 3 steps of amtPerStep and
                                // yueLiPerStep.
                                int yinliang = lv / game.shoppingState.levelStep * game.shoppingState.amtPerStep;
                                int yueli = lv / game.shoppingState.levelStep * game.shoppingState.yueLiPerStep;
                                TextString hint = SuccessionText.getText(1406080);
                                hint = hint.replaceAll(game.amountToken, TextString.ofInt(yinliang));
                                hint = hint.replaceAll(game.yueLiToken, TextString.ofInt(yueli));
                                DialogWindow confirm = new DialogWindow();
                                TextString btntext = SuccessionText.getText(1406082);
                                UpgradeClickHandler btn = new UpgradeClickHandler();
                                btn.setAction(this, 2);
                                confirm.show(btntext, hint, 6, btn, null);
                                break;
                            }
                            if (this.toggleMode == 1) {
                                int lv = this.leftTarget.getLevel();
                                // This rounds up as in startSuccession mode 1: level 37 with
                                // fbLevelStep 10 gives (37+9)/10 = 4 steps.
                                int amt = (lv + game.shoppingState.fbLevelStep - 1) / game.shoppingState.fbLevelStep * game.shoppingState.fbAmtPerStep;
                                TextString hint = SuccessionText.getText(1406075);
                                hint = hint.replaceAll(game.amountToken, TextString.ofInt(amt));
                                DialogWindow confirm = new DialogWindow();
                                TextString btntext = SuccessionText.getText(1406082);
                                UpgradeClickHandler btn = new UpgradeClickHandler();
                                btn.setAction(this, 3);
                                confirm.show(btntext, hint, 6, btn, null);
                            }
                        }
                        break;
                    }
                    case 10: {
                        // Widget 10 switches between the two cost modes, and updateButtons then
                        // refreshes the slot holders and button texts.
                        if (this.toggleMode == 0) {
                            this.toggleMode = 1;
                        } else {
                            this.toggleMode = 0;
                        }
                        this.updateButtons();
                        break;
                    }
                }
                switch (this.gameLayer.pollClicked()) {
                    case 29: {
                        this.populateCandidates(1);
                        break;
                    }
                    case 30: {
                        // No right pick is offered until a left pick exists.
                        if (this.leftTarget == null) break;
                        this.populateCandidates(2);
                    }
                }
            } else {
                // phases 1-4 slide the candidate panel in and out, 5 and 6 wait for input on it
                switch (this.phase) {
                    case 1: {
                        // InputState.deactivate is called on every sliding frame, not just once.
                        InputState.deactivate();
                        this.controlLayer.x -= this.scrollStep;
                        if (this.controlLayer.x < this.minY) {
                            this.controlLayer.x = (short)this.minY;
                            this.phase = 5;
                        }
                        break;
                    }
                    case 2: {
                        InputState.deactivate();
                        this.controlLayer.x += this.scrollStep;
                        // Phase 2 ends once x passes maxY; x is clamped back and phase 0 takes
                        // clicks again.
                        if (this.controlLayer.x <= this.maxY) break;
                        this.controlLayer.x = (short)this.maxY;
                        this.phase = 0;
                        break;
                    }
                    case 3: {
                        InputState.deactivate();
                        this.controlLayer.x -= this.scrollStep;
                        this.gameLayer.x -= this.scrollStep;
                        if (this.controlLayer.x < this.minY) {
                            this.controlLayer.x = (short)this.minY;
                            // The game layer ends shifted by the same distance as the panel, minY
                            // - maxY, relative to the scene's x.
                            this.gameLayer.x = (short)(View2.getX(this) + (this.minY - this.maxY));
                            this.phase = 6;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        InputState.deactivate();
                        this.controlLayer.x += this.scrollStep;
                        this.gameLayer.x += this.scrollStep;
                        if (this.controlLayer.x <= this.maxY) break;
                        this.controlLayer.x = (short)this.maxY;
                        // Back at rest, the game layer returns to the scene's own x.
                        this.gameLayer.x = (short)View2.getX(this);
                        this.phase = 0;
                        break;
                    }
                    case 5: 
                    case 6: {
                        switch (this.controlLayer.pollClicked()) {
                            case 1: {
                                this.dialog.previousPage();
                                this.updateStatusText();
                                break;
                            }
                            case 35: {
                                this.dialog.nextPage();
                                this.updateStatusText();
                                break;
                            }
                            // Widget 44 closes the panel the same way it opened: a mode 1 list
                            // slides out alone, and a mode 2 list slides out with the game layer.
                            case 44: {
                                if (this.pickMode == 1) {
                                    this.phase = 2;
                                    break;
                                }
                                if (this.pickMode != 2) break;
                                this.phase = 4;
                                break;
                            }
                        }
                    }
                }
            }
        }
        brinetec.view.Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 container, Event source) {
        brinetec.view.Scene.removeChild(this, container, source);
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

    /**
     * Syncs widgets and slot holders with the picks and the mode. Buttons 12 and 33 follow
     * leftTarget, and 13 and 34 follow rightTarget. The left holder gets only leftTarget, while
     * the right holder gets both pets or none. Both holders take toggleMode as their slot index.
     */
    public final void updateButtons() {
        ButtonView localBt = this.gameLayer.findWidget(12);
        ButtonView remoteBt = this.gameLayer.findWidget(33);
        if (this.leftTarget == null) {
            localBt.visible = false;
            remoteBt.visible = false;
        } else {
            localBt.visible = true;
            remoteBt.visible = true;
            // Player attribute 12 indexes goldTradeState.levels. A nonzero counter 21 at that
            // level shows button 10 with the rounded-up fee filled into actionText. When the
            // counter is zero, button 10 keeps the visibility and text it already had.
            int _vplevel = game.playerData.attributes.get(12);
            VipLevelInfo vip = (VipLevelInfo)game.goldTradeState.levels.get(_vplevel);
            boolean hasAuth = vip.counters.get(21) != 0;
            if (hasAuth) {
                Button nextB = (Button)this.mainLayer.findWidget(10);
                nextB.visible = true;
                int lv = this.leftTarget.getLevel();
                int fbAmt = (lv + game.shoppingState.fbLevelStep - 1) / game.shoppingState.fbLevelStep * game.shoppingState.fbAmtPerStep;
                nextB.text = this.actionText.replaceAll(game.amountToken, TextString.ofInt(fbAmt));
            }
        }
        localBt = this.gameLayer.findWidget(13);
        remoteBt = this.gameLayer.findWidget(34);
        if (this.rightTarget == null) {
            localBt.visible = false;
            remoteBt.visible = false;
            this.rightSlot.slotA = null;
            this.rightSlot.slotB = null;
        } else {
            localBt.visible = true;
            remoteBt.visible = true;
            this.rightSlot.slotA = this.leftTarget;
            this.rightSlot.slotB = this.rightTarget;
        }
        this.rightSlot.slotIndex = this.toggleMode;
        // The right panel's floors follow both pets and the mode, so it shows them again.
        this.rightView.lastLevel = -1;
        this.leftSlot.slotIndex = this.toggleMode;
        this.leftSlot.slotA = this.leftTarget;
    }
}
