/*
 * Drives a paged battle screen where the player steps a number, pageIndex, with the next and
 * previous controls, and applyPage keeps that number in range. From this screen the player can
 * either request a batch of records from the server or enter the battle scene. update runs a small
 * state machine: state 0 handles input, and a request leaves the screen idle until RecordLoader
 * fills pageItems and sets state 1. State 1 feeds those GiftEntry records into pendingQueue as
 * numbered QueuedAction entries, and state 2 waits on a pending game action. State changes are
 * requested through nextState and applied at the start of the next update.
 */
package brinetec.battle2;

import brinetec.text4.TextLookup;
import brinetec.requests2.FightRequests;
import brinetec.battle7.BattleUnit;
import brinetec.dungeon2.DropEntry;
import brinetec.pet.StoreUtil;
import brinetec.widget.Button;
import brinetec.vip.VipTable;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class BattleScreen extends Scene {
    public Layout scene;
    public Listener listener;
    public Container renderer;
    /**
     * The number stepped by the next and previous controls. applyPage keeps it between 0 and
     * player attribute 4 divided by pageSize, and state 1 also uses it as how many records to
     * queue.
     */
    public int pageIndex;
    /**
     * Counts update calls in state 1. It is reset to 0 before a request, so the first record is
     * queued at once and later ones every 15 frames.
     */
    public int frameCounter;
    /**
     * Supplies the dungeon whose id, drops and elite flag are used by the request, the battle
     * stats and battle entry.
     */
    public Assignment stage;

    /**
     * Compared with the first touched view so that a long press keeps paging while held.
     */
    public Button nextScene;
    public Button prevScene;

    public SnapScrollArea cursor;
    public RecordLoader loader;
    /**
     * Must be assigned before any request, since action 9 clears it and enqueue appends to it.
     */
    public ObjectList pendingQueue = null;
    /**
     * Replaced by RecordLoader with the records of the latest response. State 1 reads it by index
     * up to pageIndex.
     */
    public ObjectList pageItems = null;
    /**
     * How many of pageItems have been queued so far in state 1.
     */
    public int loadedCount;
    public boolean loading;
    /**
     * Area given to the scroll area on every draw, so it must be set before the first draw.
     */
    public Rect bounds;

    /**
     * Battle scene entered by action 10 and whose troop lists action 44 updates.
     */
    public StageScene battle;
    /**
     * Divisor for the page limit, and the minimum attribute 4 value that action 10 needs. It must
     * not be zero, since applyPage divides by it.
     */
    public int pageSize;

    public BattleScreen() {
        // Pushes a tile layer that onExit pops, so the two must pair to keep the layer stack
        // balanced.
        game.tileLayer.pushLayer();
        this.renderer = game.createContainer();
    }

    /**
     * Wraps the record in a QueuedAction numbered by its 1-based position. For example, with two
     * entries already queued the new one gets count 3. It then snaps the scroll area to its end
     * and returns the record unchanged.
     */
    private GiftEntry enqueue(GiftEntry action) {
        QueuedAction entry = new QueuedAction();
        entry.action = action;
        entry.count = pendingQueue.size();
        final int count = entry.count + 1;
        entry.count = count;
        pendingQueue.add(entry);
        cursor.snapToEnd();
        return action;
    }

    /**
     * Shows the message in a CardPopup with the fixed variant arguments this screen uses for all
     * its popups.
     */
    private static void showPopup(TextString msg) {
        CardPopup popup = new CardPopup();
        popup.showVariant(msg, 6, 1, null);
    }

    private static void showNotice() {
        TextString msg = TextLookup.getTextById(1050348);
        showPopup(msg);
    }

    /**
     * Starts a transition on this screen through the parent. It is called after entering the
     * battle and after action 44.
     */
    private void refreshView() {
        Transition tr = new Transition();
        Transition.setup(tr, this, true, 6, 255, 0);
        parent.startTransition(this, tr);
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 createView(TextString msg, boolean showCancel) {
        return Scene.createView(this, msg, showCancel);
    }

    @Override
    public final void onExit() {
        // Disposes the renderer, releases the scene and pops the layer pushed in the constructor.
        // It then notifies the listener with a null event if one is set.
        this.renderer.dispose();

        Scene.release(this);
        game.tileLayer.popLayer();
        if (this.listener != null) {
            this.listener.onEvent(null);
        }
    }

    @Override
    public final void draw(Canvas2 g) {
        // Places the layout at this view's origin every frame so it follows any move. It then
        // sizes the scroll area from bounds before the base scene draws.
        int flags = Canvas2.packSize(this.screenWidth, this.screenHeight);
        this.scene.x = (short) View2.getX(this);
        this.scene.y = (short) View2.getY(this);
        this.scene.size = flags;
        this.scene.render(g);
        View2.setCursorRect(this.cursor, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);

        Scene.render(this, g);
    }

    @Override
    public final void onEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void dispatchEvent(View2 widget, Event e) {
        Scene.dispatchEvent(this, widget, e);
    }

    @Override
    public final void update() {
        // The base update runs first, and postUpdate closes the frame at the end.
        Scene.update(this);

        // Guide hint. With nothing queued, it points at control 9 if coins cover pageIndex * 5
        // (pageIndex 3 needs 15), otherwise at control 44. With entries queued, it points at 44
        // only in state 0.
        if (game.guideEnabled) {
            boolean guideOpenDialog = false;
            if (this.cursor.children.size() <= 0) {
                int rewardCost = this.pageIndex * 5;
                if (game.getCoins() >= rewardCost) {
                    Rect rect = this.scene.findRect(9);
                    game.setScreenInfo(rect, 16, null);
                } else {
                    guideOpenDialog = true;
                }
            } else if (this.state == 0) {
                guideOpenDialog = true;
            }

            if (guideOpenDialog) {
                Rect rect = this.scene.findRect(44);
                game.setScreenInfo(rect, 16, null);
            }
        }

        // The event is read before a pending state change is applied, so the new state handles it.
        int actionId = this.scene.pollEvent();
        // Applies a change requested earlier in this screen or by RecordLoader. Entering state 0
        // also relabels button 9.
        if (this.nextState >= 0) {
            switch (this.nextState) {
                case 0:
                    Button button = (Button) this.scene.findWidget(9);
                    button.text = new TextString();
                    button.text = TextLookup.getTextById(1050365);
                    break;
            }
            this.state = this.nextState;
            this.nextState = -1;
        }

        // State 0 handles input, 1 queues loaded records and 2 waits on a pending game action. Any
        // other value, such as 3 set while a request is out, does nothing until RecordLoader sets
        // 1.
        switch (this.state) {
            case 0:
                switch (actionId) {
                    // Next and previous step pageIndex by one. applyPage clamps the result, so
                    // stepping past either end leaves it unchanged.
                    case 6:
                        game.sound.playEffect(0);
                        this.pageIndex++;
                        applyPage(this.pageIndex);
                        break;
                    case 7:
                        game.sound.playEffect(0);
                        this.pageIndex--;
                        applyPage(this.pageIndex);
                        break;
                    case 8:
                        break;
                    // Collects each drop's minimum count and asks the gift store. A true result
                    // blocks the request and shows the notice.
                    case 9: {
                        Assignment stage = this.stage;
                        IntList requirements = new IntList();
                        int waves = stage.dungeon.reward.drops.size();
                        for (int i = 0; i < waves; i++) {
                            DropEntry drop = (DropEntry) stage.dungeon.reward.drops.get(i);
                            requirements.add(drop.minCount);
                        }
                        boolean meetsRequirements = game.giftStore.hasOverflow(requirements, true);
                        if (meetsRequirements) {
                            game.sound.playEffect(13);
                            showNotice();
                        } else {
                            // A request needs pageIndex above 0. It hides widgets 21 to 25, resets
                            // the queue state, sends the update request for this dungeon and page,
                            // and records battle stats for the enemy units.
                            if (this.pageIndex > 0) {
                                game.sound.playEffect(0);
                                for (int i = 21; i <= 25; i++) {
                                    this.scene.findWidget(i).visible = false;
                                }
                                game.battleFlow.clearBattle();
                                this.frameCounter = 0;
                                // State 3 has no branch below, so the screen idles until the
                                // response sets state 1.
                                this.nextState = 3;
                                this.loadedCount = 0;
                                this.pendingQueue.clear();
                                this.loading = false;
                                this.pageItems = new ObjectList();
                                // Each request gets a fresh loader, with owner set before sending
                                // so that onResponse writes into this screen.
                                this.loader = new RecordLoader();
                                this.loader.owner = this;
                                RecordLoader loader = this.loader;
                                FightRequests.requestUpdateDungeon(loader, this.stage.dungeon.dunId, this.pageIndex, 1);
                                ObjectList units = this.stage.dungeon.buildEnemyList();
                                // Stats are cleared and the stage marked active. Then one entry is
                                // added per non-null enemy unit with its template id and pageIndex
                                // before the stats are finished.
                                game.battleStats.clearStats();
                                int stageId = this.stage.dungeon.dunId.toInt();
                                game.battleStats.setActive(stageId, true);
                                int count = units.size();
                                for (int i = 0; i < count; i++) {
                                    BattleUnit unit = (BattleUnit) units.get(i);
                                    if (unit != null) {
                                        int stagex = this.stage.dungeon.dunId.toInt();
                                        game.battleStats.addStat(stagex, unit.templateId, this.pageIndex);
                                    }
                                }

                                game.battleStats.finishStats();
                            } else {
                                game.sound.playEffect(13);
                            }
                        }
                        break;
                    }
                    // Runs the same drop check as action 9. Entering the battle then needs
                    // attribute 4 to be at least pageSize.
                    case 10: {
                        int playerAttr4 = game.playerData.attributes.get(4);
                        Assignment stage = this.stage;
                        IntList requirements = new IntList();
                        int itemCount = stage.dungeon.reward.drops.size();
                        for (int i = 0; i < itemCount; i++) {
                            DropEntry drop = (DropEntry) stage.dungeon.reward.drops.get(i);
                            requirements.add(drop.minCount);
                        }
                        boolean needQuiz = game.giftStore.hasOverflow(requirements, true);
                        if (needQuiz) {
                            game.sound.playEffect(13);
                            showNotice();
                        } else {
                            if (playerAttr4 >= this.pageSize) {
                                game.sound.playEffect(0);
                                int unitId = this.stage.dungeon.dunId.toInt();
                                boolean enabled = this.stage.dungeon.elite;
                                this.battle.enter(unitId, this.stage.dungeon, enabled);
                                // If a cycle is running for this same stage and pageIndex is above
                                // 0, the page becomes cycle - 1. For example, cycle 4 gives page
                                // 3, which applyPage still clamps.
                                int targetPage = this.pageIndex;
                                if (game.dungeonState.cycle > 0) {
                                    int stageId = this.stage.dungeon.dunId.toInt();
                                    if (game.dungeonState.rewardId == stageId && targetPage > 0) {
                                        targetPage = game.dungeonState.cycle - 1;
                                    }
                                }

                                applyPage(targetPage);

                                refreshView();
                            } else {
                                game.sound.playEffect(13);
                                CardPopup popup = new CardPopup();
                                TextString msg = TextLookup.getTextById(1050356);
                                popup.showVariant(msg, 6, 1, null);
                            }
                        }
                        break;
                    }
                    // Rebuilds the troop lists only when either holds fewer entries than the wave
                    // plan, then decays the selected reward id through the battle stats.
                    case 44: {
                        game.sound.playEffect(0);
                        StageScene battle = this.battle;
                        boolean needsRefresh = false;
                        if (battle.playerTroops.model.size() < battle.wavePlan.ownUnits.size()) {
                            needsRefresh = true;
                        }

                        if (!needsRefresh && battle.enemyTroops.model.size() < battle.wavePlan.foeUnits.size()) {
                            needsRefresh = true;
                        }

                        if (needsRefresh) {
                            battle.buildTroops();
                        }

                        int lastSelected = battle.stage.rewardId;
                        switch (battle.stage.active) {
                            case 0:
                                battle.stage.rewardId = battle.game.battleStats.decay(battle.stage.rewardId);
                                break;
                            case 1:
                                battle.stage.rewardId = battle.game.battleStats.decay(battle.stage.rewardId);
                                // In active mode 1, a selection that decays from positive to 0 or
                                // below ends the cycle by setting it to -1 and closes the dialog
                                // layer.
                                if (lastSelected > 0 && battle.stage.rewardId <= 0) {
                                    battle.stage.cycle = -1;
                                    battle.stage.cycle = -1;
                                    battle.game.dialogLayer.close();
                                }
                                break;
                        }

                        // mark the troop entries that belong to the selected unit
                        int units = battle.playerTroops.model.size();
                        for (int i = 0; i < units; i++) {
                            Assignment assignment = (Assignment) battle.playerTroops.model.get(i);
                            if (assignment.dungeon.dunId.toInt() == battle.stage.rewardId) {
                                assignment.done = true;
                            } else {
                                assignment.done = false;
                            }
                        }
                        units = battle.enemyTroops.model.size();
                        for (int i = 0; i < units; i++) {
                            Assignment assignment = (Assignment) battle.enemyTroops.model.get(i);
                            if (assignment.dungeon.dunId.toInt() == battle.stage.rewardId) {
                                assignment.done = true;
                            } else {
                                assignment.done = false;
                            }
                        }
                        refreshView();
                        break;
                    }
                    // Without a polled action, a long press on the next or previous button pages
                    // once per update while held. Only the first touched view is checked, and it
                    // is cast to Button.
                    default: {
                        Button currentControl = this.scene.getTouchedViews().size() > 0 ? (Button) this.scene.getTouchedViews().get(0) : null;
                        if (currentControl == this.nextScene) {
                            if (InputState.isLongPressed()) {
                                this.pageIndex++;
                                applyPage(this.pageIndex);
                            }
                        } else if (currentControl == this.prevScene) {
                            if (InputState.isLongPressed()) {
                                this.pageIndex--;
                                applyPage(this.pageIndex);
                            }
                        }
                        break;
                    }
                }
                break;
            case 1:
                // in fast mode all records are queued at once, otherwise one every 15 frames
                if (VipTable.isFastMode()) {
                    // Fast mode drains the rest at once, so the check below finds loadedCount
                    // equal to pageIndex and finishes in the same update.
                    while (this.loadedCount < this.pageIndex) {
                        GiftEntry entry = (GiftEntry) this.pageItems.get(this.loadedCount);
                        enqueue(entry);
                        this.loadedCount++;
                    }
                }
                // In slow mode frameCounter starts at 0, so with pageIndex 3 the records go in at
                // counter 0, 15 and 30. pageItems must hold at least pageIndex entries.
                if (this.loadedCount < this.pageIndex) {
                    if (this.frameCounter % 15 == 0) {
                        GiftEntry entry = (GiftEntry) this.pageItems.get(this.loadedCount);
                        enqueue(entry);
                        this.loadedCount++;
                    }
                    this.frameCounter++;
                } else {
                    TextString dialogText = new TextString();
                    dialogText = TextLookup.getTextById(1050366);
                    showPopup(dialogText);
                    int targetPage = this.pageIndex;
                    // For a cycle on this stage, the queued count is taken off. Cycle 5 with
                    // pageIndex 2 leaves 3 and page 3. Cycle 2 drops to 0, is reset to -1, and the
                    // page stays at pageIndex.
                    if (game.dungeonState.cycle != -1) {
                        int stageId = this.stage.dungeon.dunId.toInt();
                        if (game.dungeonState.rewardId == stageId) {
                            game.dungeonState.cycle -= this.pageIndex;
                            if (game.dungeonState.cycle > 0) {
                                targetPage = game.dungeonState.cycle;
                            } else {
                                game.dungeonState.cycle = -1;
                            }
                        }
                    }

                    applyPage(targetPage);
                    // Returns to input handling and starts the battle flow.
                    this.nextState = 0;
                    game.battleFlow.startBattle();
                }
                break;
            case 2:
                // Action 8 applies a non-empty numeric argument as the page and clears the action,
                // while an empty argument leaves the action set. Action 9 is just cleared. Both
                // return to state 0, and any other action keeps the screen waiting.
                switch (game.pendingAction) {
                    case 8:
                        TextString input = game.pendingArg;
                        if (!StoreUtil.isNullOrEmpty(input)) {
                            game.pendingAction = -1;
                            int pageInput = input.toInt();
                            applyPage(pageInput);
                        }
                        this.nextState = 0;
                        break;
                    case 9:
                        game.pendingAction = -1;
                        this.nextState = 0;
                }
        }

        Scene.postUpdate(this);
    }

    public final void applyPage(int pageIndex) {
        // Integer division sets the top of the range. With attribute 23 and pageSize 5 the range
        // is 0 to 4, so applyPage(7) stores 4, and label 8 shows the stored value.
        this.pageIndex = MathUtil.clamp(pageIndex, 0, game.playerData.attributes.get(4) / this.pageSize);
        Label label = (Label) this.scene.findWidget(8);
        label.text = TextString.ofInt(this.pageIndex);
    }

    @Override
    public final void onReleased(View2 view, Event event) {
        Scene.onReleased(this, view, event);
    }

    @Override
    public final boolean canHandleInput() {
        return View2.isEnabled(this);
    }
}
