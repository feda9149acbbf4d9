/*
 * Runs a fruit-machine minigame: the first update builds layout 110, shuffles the prize
 * definitions across twenty reel cells, attaches a reward feed and sends a getFruit request, whose
 * 8000 reply is routed through FruitResultHandler back to showResult. After that, update drives a
 * small state machine through nextState and currentState. State 1 handles taps, state 2 waits for
 * the luckyDraw reply, state 3 reveals surplus results at once, state 4 steps the highlight toward
 * the prize, and state 5 decelerates it before crediting the result and returning to 1. draw
 * paints the board, the countdown, the balance, the prize counts and the highlight at targetIndex,
 * so targetIndex is the state shared between the animation and the rendering. The handler and
 * showOutcome share residenceData.luckyList: the handler fills it, and each showOutcome call
 * removes its head.
 */
package brinetec.fruitui;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.effects.PakAnimation;
import brinetec.graphics.Board;
import brinetec.fruit.FruitEntry;
import brinetec.fruit.ItemDef;
import brinetec.fruit.TextLookup;
import brinetec.companion.Pet;
import brinetec.popup2.AnchoredPopup;
import brinetec.scene6.Scene;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class FruitMachineScreen extends Scene {

    public Container view;
    public Layout board;
    /**
     * The three bet toggles are elements 29 to 31. A tap on one checks it, unchecks the other two
     * and sets the multiplier to 1, 20 or 100.
     */
    public Button lampOne;
    public Button lampTwo;
    public Button lampThree;
    public Label betLabel;
    public Header spinner;
    public Label resultLabel;
    /**
     * Although typed as a CardSprite, this element only receives the countdown text that draw
     * rebuilds every frame.
     */
    public CardSprite creditLabel;
    public Label balanceLabel;

    /**
     * Only the toggle handlers and setup assign this, so it holds 1, 20 or 100. The stake is this
     * value times fbPrice.
     */
    public int betMultiplier;
    /**
     * update does its one-time setup while this is false. Until then every widget and list field
     * is still unset, so update must run before draw.
     */
    public boolean ready;
    /**
     * Index into symbols and reelSprites of the cell under the highlight. States 4 and 5 move it,
     * and showOutcome moves it to the prize's cell. draw uses it to index reelSprites, so it has
     * to stay within 0 to 19.
     */
    public int targetIndex;
    /**
     * Holds the last index seen by update. A difference from targetIndex plays the tick sound once
     * and resyncs the two.
     */
    public int shownIndex;

    /**
     * Measured in thousandths of a slot per tick. It starts at 1000 (one slot) on entry to state 5
     * and loses 3% every tick.
     */
    public int spinSpeed;
    /**
     * Measured in thousandths of a slot and wrapped at symbols.size() × 1000. Its whole part is
     * the highlighted cell during state 5.
     */
    public int spinPosition;
    /**
     * Reset to 0 on every state entry and counted only in state 3, where it spaces out the quick
     * reveals.
     */
    public int waitTicks;

    // slot reel buttons, one per symbol
    public ObjectList reelSprites = null;
    // scrollable result feed
    public SnapScrollArea spinScene = (SnapScrollArea) nullElement;
    // prize item definitions in slot order
    public ObjectList symbols = null;
    // pending spin results
    public ObjectList pendingSlots = null;
    // highlight drawn over the current slot
    public Board playButton = null;

    /**
     * Four text templates are loaded in setup. Each one is filled by replacing game.placeholder0
     * or placeholder1.
     */
    public TextString betFormat;
    public TextString payoutFormat;
    public TextString timeFormat;
    public TextString totalFormat;

    @Override
    public final void dispose() {
        view.release();
        brinetec.view.Scene.release(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element button) {
    }

    @Override
    public final Rect getRect(int subIndex) {
        return null;
    }

    @Override
    public final void draw(Canvas2 g) {
        // The board is moved to this scene's screen position and resized to the view every frame,
        // before anything reads its rects.
        board.x = (short) brinetec.view.View2.screenX(this);
        board.y = (short) brinetec.view.View2.screenY(this);
        board.size = Canvas2.packSize(viewWidth, viewHeight);

        int epoch = game.calendarEnd.now();
        // Remaining time is the fruitRange maximum minus now, clamped at zero. For example, max
        // 5000 and now 5100 give -100, which shows as 0.
        int countdown = game.openingTimeState.fruitRange.getMax() - epoch;
        if (countdown < 0) {
            countdown = 0;
        }
        TextString timeStr = TextString.formatTime(countdown, 1, 3);
        creditLabel.text = timeFormat.replace(game.placeholder1, timeStr);
        // Counter 18 is the balance shown here, and showOutcome adds to it for prize kinds 7 and
        // 10.
        TextString balanceStr = TextString.ofInt(game.getCounter(18));
        balanceLabel.text = totalFormat.replace(game.placeholder0, balanceStr);
        board.draw(g);

        Canvas2.setFont(9);
        int count = symbols.size();
        // A count badge is drawn only on prizes of kinds 0 to 7 with a count above 1. For kinds 8,
        // 9 and 10 the count is not a quantity: kind 8 prints it inside a sentence and kind 9 uses
        // it as a building-name key.
        for (int i = 0; i < count; i++) {
            ItemDef item = (ItemDef) symbols.get(i);
            if (item.kind == 8) {
                continue;
            }
            if (item.kind == 9) {
                continue;
            }
            if (item.kind == 10) {
                continue;
            }
            if (item.count > 1) {
                ButtonView slotView = (ButtonView) reelSprites.get(i);
                Rect r = slotView.boundsAt(board.x, board.y, board.width, board.height);
                TextString countStr = TextString.ofInt(item.count);
                // These are opaque ARGB values, white text over a black shadow.
                int white = -1;
                int shadow = -16777216;
                g.drawText(countStr, white, shadow, r.x, r.y, r.width, r.height, 495, 33);
            }
        }

        // The highlight sprite is stretched over the target cell's current rect, so it follows
        // both layout changes and targetIndex.
        int targetBtnId = ((ButtonView) reelSprites.get(targetIndex)).id;
        Rect marker = board.rectOf(targetBtnId);
        playButton.draw(g, marker.x, marker.y, marker.width, marker.height);
        // Children such as the reward feed and queued popups are drawn last, so they appear above
        // the board and the highlight.
        brinetec.view.Scene.drawChildren(this, g);
    }

    @Override
    public final void sendEvent(brinetec.view.Event evt) {
        brinetec.view.View2.queueEvent(this, evt);
    }

    @Override
    public final brinetec.view.View2 openChild(TextString title, boolean flag) {
        return brinetec.view.Scene.openChild(this, title, flag);
    }

    @Override
    public final void dispatchEvent(brinetec.view.View2 target, brinetec.view.Event evt) {
        brinetec.view.Scene.addChild(this, target, evt);
    }

    @Override
    public final boolean isPaused() {
        return brinetec.view.View2.isBlocked(this);
    }

    @Override
    public final void dispatchEnd(brinetec.view.View2 target, brinetec.view.Event evt) {
        brinetec.view.Scene.removeChild(this, target, evt);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    private void updateBetLabel() {
        // The displayed bet is the multiplier times fbPrice, for example 20 × 50 = 1000.
        TextString amount = TextString.ofInt(betMultiplier * game.residenceData.fbPrice);
        betLabel.text = betFormat.replace(game.placeholder0, amount);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getNextSceneId() {
        return -1;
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
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void update() {
        // One-time setup. It runs inside the first update rather than a constructor because it
        // needs game, sceneWidth and sceneHeight.
        if (!ready) {
            ready = true;
            // This push is matched by the popLayer in dispose.
            game.tileLayer.pushLayer();
            view = game.createContainer();
            // Queueing state 1 makes the entry block below call showResult in this same update,
            // before the getFruit reply arrives.
            nextState = 1;

            view.loadLayout(110, -1);
            // Every widget below is found by its numeric element id in layout 110. The casts
            // assume the layout gives each id that widget type.
            board = view.getLayout(110);
            board.width = (short) sceneWidth;
            board.height = (short) sceneHeight;

            lampOne = (Button) board.findElement(29);
            lampTwo = (Button) board.findElement(30);
            lampThree = (Button) board.findElement(31);
            betLabel = (Label) board.findElement(32);
            betFormat = TextLookup.textOf(1083388);

            spinner = (Header) board.findElement(4);
            resultLabel = (Label) board.findElement(28);
            payoutFormat = TextLookup.textOf(1083389);
            creditLabel = (CardSprite) board.findElement(46);
            timeFormat = TextLookup.textOf(1083392);
            balanceLabel = (Label) board.findElement(45);
            totalFormat = TextLookup.textOf(1083385);

            // shuffle the prize definitions into random slot order
            ObjectList tmp = new ObjectList();
            tmp.addAll(game.residenceData.itemRegistry.list);
            symbols = new ObjectList();
            // Each pass moves one randomly chosen definition from tmp to the end of symbols, so
            // symbols becomes a reordering of the registry list. A registry of 20 takes 20 passes
            // and empties tmp.
            while (true) {
                int remaining = tmp.size();
                if (remaining <= 0) {
                    break;
                }
                int pick = game.timeTracker.nextInt(0, remaining);
                ItemDef item = (ItemDef) tmp.get(pick);
                symbols.add(item);
                tmp.removeAt(pick);
            }

            TextString resId = new TextString("fruitmachine");
            game.tileLayer.getPak(resId);
            // The highlight and every cell image come from the same fruitmachine pak and use the
            // same 5000 scale. The highlight plays animation 1.
            playButton = game.tileLayer.getDesc(resId, null);
            playButton.setAnimation(1);
            playButton.scaleX = 5000;
            playButton.scaleY = 5000;

            reelSprites = new ObjectList();
            // Element ids 7 to 26 are the 20 reel cells, and cell id i shows symbols[i - 7]. This
            // assumes itemRegistry holds at least 20 definitions. The tap handler relies on the same
            // mapping.
            for (int i = 7; i <= 26; i++) {
                Button2 btn = (Button2) board.findElement(i);
                btn.image = game.tileLayer.getDesc(resId, null);
                btn.image.scaleX = 5000;
                btn.image.scaleY = 5000;
                btn.inited = false;
                reelSprites.add(btn);
                ItemDef item = (ItemDef) symbols.get(i - 7);
                // A cell's frame is picked by the prize kind alone, so two prizes of one kind look
                // alike apart from the count badge drawn in draw.
                btn.image.setFrame(item.kind);
            }

            // The highlight starts on a random cell, and shownIndex is matched to it so setup
            // plays no tick sound.
            targetIndex = game.timeTracker.nextInt(0, 9);
            shownIndex = targetIndex;
            pendingSlots = new ObjectList();
            betMultiplier = 1;
            updateBetLabel();

            Rect scrollRect = board.rectOf(5);
            // The feed's rows are rendered by a FruitRewardTextPlayer with its own container
            // holding layout 110. The feed fills element 5's rect and is added as a child, so draw
            // paints it last.
            FruitRewardTextPlayer scrollAnim = new FruitRewardTextPlayer();
            scrollAnim.container = scrollAnim.game.createContainer();
            scrollAnim.container.loadLayout(110, -1);
            scrollAnim.setLayout(scrollAnim.container.getLayout(110));
            spinScene = new SnapScrollArea();
            ObjectList emptyList = new ObjectList();
            // The feed starts with no rows, and showResult fills it from residenceData.items.
            SnapScrollArea.init(spinScene, false, emptyList, scrollAnim, null);
            spinScene.scrollOffset = 0;
            spinScene.spacing = 2;
            brinetec.view.View2.setBounds(spinScene, scrollRect.x, scrollRect.y, scrollRect.width, scrollRect.height);
            brinetec.view.Scene.addChild(this, spinScene, null);

            FruitResultHandler handler = new FruitResultHandler();
            handler.screen = this;
            GameState2 gs = GameState2.getInstance();
            TextString serverPath = new TextString("villagecp");
            TextString servicePath = new TextString("fruit");
            TextString method = new TextString("getFruit");
            DataNode packet = new DataNode();
            GameState cfg = GameState.getInstance();
            // The getFruit request carries an empty packet and code 8000. The handler answers 8000
            // by calling showResult to redraw the jackpot, numbers and feed.
            gs.mapNodes.sendRequest(cfg.serverHost, serverPath, servicePath, method, 8000, packet, false, true, true, handler);
        }

        // All state handling sits between beginUpdate and endUpdate.
        brinetec.view.Scene.beginUpdate(this);

        // State entry runs once per transition. The value -1 means nothing is pending, and
        // waitTicks restarts at zero with each new state.
        if (nextState >= 0) {
            currentState = nextState;
            nextState = -1;
            waitTicks = 0;

            switch (currentState) {
                case 1:
                    showResult();
                    break;

                case 3:
                    // On entry to state 3, one result is revealed right away only while more than
                    // one is queued. The last one is kept for the spin animation.
                    if (game.residenceData.luckyList.size() > 1) {
                        showOutcome(0);
                    }
                    break;

                case 5:
                    spinSpeed = 1000;
                    // The spin starts at the current cell's position, for example cell 12 gives
                    // 12000, and moves one slot per tick.
                    spinPosition = targetIndex * 1000;
                    break;

                default:
                    break;
            }
        }

        // Every path through this loop leaves with break alt, so it runs exactly one pass. The
        // label lets the inner switch exit both switches at once.
        alt:
        while (true) {
            switch (currentState) {
                case 1:
                    // Taps are ignored while something such as a dialog blocks this view.
                    if (brinetec.view.View2.isBlocked(this)) {
                        break alt;
                    }

                    // Yields the id of the element selected this tick. Ids 7 to 26 are cells and
                    // the ids below are buttons.
                    int sel = board.pollSelection();
                    switch (sel) {
                        case 27:
                            game.sound.playEffect(0);
                            // Element 27 opens a two-entry action menu that reuses layout 110 on
                            // page 9. Its list fills element 49's rect and is shown with a fade
                            // transition.
                            ActionMenuState menu = new ActionMenuState();
                            menu.listener = null;
                            menu.root.load(110, -1);
                            menu.layout = menu.root.getLayout(110);
                            menu.layout.page = 9;
                            menu.layout.width = (short) menu.sceneWidth;
                            menu.layout.height = (short) menu.sceneHeight;
                            menu.rect = menu.layout.rectOf(48);
                            Rect listRect = menu.layout.rectOf(49);
                            ActionListener listener = new ActionListener();
                            listener.parent = menu;
                            listener.state = 0;
                            ObjectList entries = new ObjectList();
                            entries.add(TextLookup.textOf(1083390));
                            entries.add(TextLookup.textOf(1083387));
                            InputPanel touch = new InputPanel();
                            touch.show(true);
                            menu.snapArea = new SnapScrollArea();
                            SnapScrollArea.init(menu.snapArea, true, entries, touch, listener);
                            menu.snapArea.scrollbarWidth = 0;
                            menu.snapArea.spacing = 1;
                            menu.snapArea.posX = listRect.x;
                            menu.snapArea.posY = listRect.y;
                            // The content size is applied first, so threshold picks up the list's
                            // resulting width before the height is forced to element 49's height.
                            menu.snapArea.applyContentSize();
                            menu.threshold = menu.snapArea.sceneWidth;
                            menu.snapArea.sceneHeight = listRect.height;
                            menu.snapArea.scrollOffset = 0;
                            menu.snapArea.selectedIndex = 0;
                            brinetec.view.Scene.addChild(menu, menu.snapArea, null);
                            menu.open();
                            Transition trans = new Transition();
                            Transition.setup(trans, menu, false, 6, 0, 255);
                            brinetec.view.View2.present(menu, trans, 0, 0, menu.sceneWidth, menu.sceneHeight);
                            break alt;

                        case 29:
                            betMultiplier = 1;
                            lampOne.checked = true;
                            lampTwo.checked = false;
                            lampThree.checked = false;
                            updateBetLabel();
                            break alt;

                        case 30:
                            betMultiplier = 20;
                            lampOne.checked = false;
                            lampTwo.checked = true;
                            lampThree.checked = false;
                            updateBetLabel();
                            break alt;

                        case 31:
                            betMultiplier = 100;
                            lampOne.checked = false;
                            lampTwo.checked = false;
                            lampThree.checked = true;
                            updateBetLabel();
                            break alt;

                        case 33:
                            // The stake must not exceed counter 0, the same counter the handler
                            // debits. For example, 100 × 50 = 5000 against a balance of 3000 plays
                            // an error sound, shows a popup and leaves the state at 1.
                            if (betMultiplier * game.residenceData.fbPrice > game.getCounter(0)) {
                                game.sound.playEffect(13);
                                TextString msg = TextTable.getTextByIndex(922050);
                                new CardPopup().showVariant(msg, 6, 1, null);
                                break alt;
                            }

                            game.sound.playEffect(0);
                            // State 2 waits for the reply. The handler then sets nextState to 3 if
                            // any results came back, or to 1 if none did.
                            nextState = 2;
                            FruitResultHandler spin = new FruitResultHandler();
                            spin.screen = this;
                            int mult = betMultiplier;
                            GameState2 gs2 = GameState2.getInstance();
                            TextString host = new TextString("villagecp");
                            TextString svc = new TextString("fruit");
                            TextString act = new TextString("luckyDraw");
                            DataNode body = new DataNode();
                            // One key object is reset with setValue for each field. The body sends
                            // the user name, the current time, the period number, the prize pool
                            // and the multiplier as times.
                            TextString key = new TextString("uname");
                            body.put(key, gs2.playerData.userName);
                            key.setValue("opdate");
                            body.put(key, gs2.calendarEnd.now());
                            key.setValue("periodNo");
                            body.put(key, gs2.residenceData.periodNo);
                            key.setValue("prizesPool");
                            body.put(key, gs2.residenceData.prizesPool);
                            key.setValue("times");
                            body.put(key, mult);
                            GameState cfg2 = GameState.getInstance();
                            // Unlike getFruit, this luckyDraw request uses code 8001 and passes
                            // true in the flag after the body.
                            gs2.mapNodes.sendRequest(cfg2.serverHost, host, svc, act, 8001, body, true, true, true, spin);
                            break alt;

                        case 34:
                            game.sound.playEffect(0);
                            TextString rules = TextLookup.textOf(1083386);
                            new DialogWindow().show(rules, game.residenceData.fbDesc, 6, null);
                            break alt;

                        default:
                            // A tap on a cell shows a tooltip for symbols[sel - 7], the same
                            // mapping used when the cells were built. Kinds 0 to 7 join the count
                            // with a unit text, kind 8 fills a placeholder, kind 9 looks up a
                            // building name, kind 10 uses fixed text, and any other kind gets an
                            // empty tip.
                            if (InputState.isTap() && sel >= 7 && sel <= 26) {
                                ItemDef item = (ItemDef) symbols.get(sel - 7);
                                Rect cellRect = board.rectOf(sel);
                                GameState2 gsx = GameState2.getInstance();
                                TextString tip = new TextString();
                                switch (item.kind) {
                                    case 0:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922044));
                                        break;
                                    case 1:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922110));
                                        break;
                                    case 2:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922063));
                                        break;
                                    case 4:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922018));
                                        break;
                                    case 3:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922058));
                                        break;
                                    case 5:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922100));
                                        break;
                                    case 6:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922009));
                                        break;
                                    case 7:
                                        tip = TextString.ofInt(item.count).concat(TextTable.getTextByIndex(922121));
                                        break;
                                    case 8:
                                        tip = TextTable.getTextByIndex(922132).replace(gsx.placeholder0, TextString.ofInt(item.count));
                                        break;
                                    case 9:
                                        tip = gsx.buildingNameTable.getName(item.count);
                                        break;
                                    case 10:
                                        tip = TextTable.getTextByIndex(922133);
                                        break;
                                    default:
                                        break;
                                }
                                AnchoredPopup hint = new AnchoredPopup();
                                hint.placeNear(tip, cellRect.x, cellRect.y, cellRect.width, cellRect.height, 16, sceneWidth);
                                // The hint sits beside the cell's rect and is given 90 for its
                                // timer.
                                hint.timer = 90;
                            }
                            break alt;
                    }

                case 2:
                    // Nothing happens in state 2, since only the handler's reply can move it on.
                    break alt;

                case 3:
                    // Trace with three results: entry reveals one, leaving two. waitTicks then
                    // counts 1 and 2, and the next tick re-enters state 3, which reveals another.
                    // With one left, the following tick moves on to state 4.
                    if (game.residenceData.luckyList.size() == 1) {
                        nextState = 4;
                    } else if (waitTicks >= 2) {
                        nextState = 3;
                    } else {
                        waitTicks++;
                    }
                    break alt;

                case 4:
                    // step one slot per tick until eight slots before the prize, then decelerate
                    int total = symbols.size();
                    // The head of luckyList is the prize being animated. It stays queued until
                    // showOutcome consumes it at the end of state 5.
                    TextString prizeKey = TextString.ofInt(((FruitEntry) game.residenceData.luckyList.get(0)).fruitKey);
                    ItemDef prize = (ItemDef) game.residenceData.itemRegistry.getByKey(prizeKey);
                    int found = symbols.indexOf(prize);
                    // The stepping stops eight cells before the prize, wrapping around. For
                    // example, a prize at cell 3 of 20 gives -5, which becomes 15.
                    int dest = found - 8;
                    if (dest < 0) {
                        dest += total;
                    }
                    if (dest != targetIndex) {
                        // The highlight advances one cell per tick, wrapping from the last cell to
                        // 0. State 5 begins when it reaches dest, or at once if it is already
                        // there.
                        targetIndex++;
                        if (targetIndex >= total) {
                            targetIndex -= total;
                        }
                        if (dest == targetIndex) {
                            nextState = 5;
                        }
                    } else {
                        nextState = 5;
                    }
                    break alt;

                case 5:
                    // decelerating spin; the position is kept in thousandths of a slot
                    int slotCount = symbols.size();
                    // Speed decays by 3% with integer division, for example 1000, then 970, then
                    // 940. Once it falls to 80 or below, the prize is credited and the screen
                    // returns to idle.
                    spinSpeed = spinSpeed * 97 / 100;
                    if (spinSpeed <= 80) {
                        showOutcome(1);
                        nextState = 1;
                    } else {
                        spinPosition += spinSpeed;
                        int loop = slotCount * 1000;
                        // Position wraps at slotCount × 1000. With 20 slots, 20500 becomes 500.
                        if (spinPosition >= loop) {
                            spinPosition -= loop;
                        }
                    }
                    // The cell is the whole part of the position, for example 12970 gives cell 12.
                    targetIndex = spinPosition / 1000;
                    break alt;

                default:
                    break alt;
            }
        }

        // At most one tick sound plays per update, however many cells the highlight moved.
        if (shownIndex != targetIndex) {
            shownIndex = targetIndex;
            game.sound.playEffect(15);
        }

        brinetec.view.Scene.endUpdate(this);
    }

    /**
     * Called on entry to state 1 and on the getFruit reply. It rebuilds the jackpot, the payout
     * line and the reward feed from residenceData.
     */
    public final void showResult() {
        // The jackpot digits are padded with '0'. The payout text fills two placeholders, the
        // set and game numbers of the period.
        TextString jackpotStr = TextString.ofInt(game.residenceData.prizesPool);
        spinner.setDigits(jackpotStr, '0');
        TextString amountStr = TextString.ofInt(game.residenceData.setNo);
        TextString payoutText = payoutFormat.replace(game.placeholder0, amountStr);
        TextString rewardStr = TextString.ofInt(game.residenceData.gameNo);
        resultLabel.text = payoutText.replace(game.placeholder1, rewardStr);
        // The reward feed is emptied and synced before the new history rows are appended.
        spinScene.dataSource.clear();
        spinScene.syncItems();
        spinScene.dataSource.addAll(game.residenceData.items);
    }

    /**
     * Consumes the head of luckyList and credits it. The list must be non-empty. source is
     * forwarded to the popup and is 0 for quick reveals and 1 after a spin.
     */
    private void showOutcome(int source) {
        FruitEntry entry = (FruitEntry) game.residenceData.luckyList.get(0);
        game.residenceData.luckyList.removeAt(0);
        TextString key = TextString.ofInt(entry.fruitKey);
        ItemDef def = (ItemDef) game.residenceData.itemRegistry.getByKey(key);
        GameState2 gs = GameState2.getInstance();
        // For most kinds the prize count is added to a counter. Kinds 7 and 10 both feed counter
        // 18, the balance drawn on screen. Kind 9 adds pet fragment value, kind 8 is handled
        // below, and any other kind credits nothing.
        switch (def.kind) {
            case 0:
                gs.addCounter(3, def.count);
                break;
            case 1:
                gs.addCounter(2, def.count);
                break;
            case 2:
                gs.addCounter(0, def.count);
                break;
            case 3:
                gs.addCounter(6, def.count);
                break;
            case 4:
                gs.addCounter(5, def.count);
                break;
            case 5:
                gs.addCounter(7, def.count);
                break;
            case 6:
                gs.addCounter(8, def.count);
                break;
            case 7:
                gs.addCounter(18, def.count);
                break;
            case 9:
                gs.petFragmentData.addPetValue(def.count, 1);
                break;
            case 10:
                gs.addCounter(18, def.count);
                break;
            default:
                break;
        }

        // The highlight moves to the cell holding the credited prize.
        targetIndex = symbols.indexOf(def);

        if (def.kind == 8) {
            // For kind 8, a pet is built from the entry's newPets data, added to the pet list,
            // submitted through requestAddPets, and missions are refreshed. A centred showegg
            // animation and a reward popup for the pet are then queued.
            Pet hatched = new Pet();
            hatched.loadFrom(entry.newPets);
            game.petTable.petList.addPet(hatched, false, true);
            game.petTable.requestAddPets();
            game.missionState.refresh();
            int cx = ScreenMetrics.getLayoutWidth() / 2;
            int cy = ScreenMetrics.getLayoutHeight() / 2;
            PakAnimation flash = new PakAnimation();
            TextString flashRes = new TextString("showegg");
            flash.configure(flashRes, 2, cx, cy);
            brinetec.view.View2.queueEvent(this, flash);
            RewardPopup popup = new RewardPopup();
            popup.fruit = hatched;
            // The popup fields take half the layout size. For example, a 480 × 800 layout gives x
            // 240, minY 400, minX 240 and maxX 440.
            popup.x = ScreenMetrics.getLayoutWidth();
            popup.x /= 2;
            popup.minY = ScreenMetrics.getLayoutHeight();
            popup.minY /= 2;
            popup.minX = popup.x;
            popup.maxX = popup.minY + 40;
            popup.board = GameState2.getInstance().tileLayer.createSprite(hatched.item.imageName, null);
            popup.board.color = 16777215;
            popup.listener = null;
            brinetec.view.View2.queueEvent(this, popup);
        } else {
            TextString desc = def.describe();
            new CardPopup().showVariant(desc, 6, source, null);
        }
    }
}
