/*
 * Runs the daily lottery screen: nine face-down slots, a count of draws left, and buttons to
 * leave, draw everything at once, or deal a fresh set. update is a small state machine. A value
 * written to pendingState is taken up at the start of the next update: state 0 deals the slots,
 * state 1 reveals the next server prize from goodsPrizes and grants it, and state 2 turns every
 * slot face up. MissionListener only writes pendingState, so the server reply is acted on inside
 * update. The waiting flag marks a draw-all, during which the screen picks slots itself on a tick
 * timer. initStage must run before the first update or paint.
 */
package brinetec.lotteryscreen;

import brinetec.activity.ItemNames;
import brinetec.config.TextTable;
import brinetec.lotterycontrol.LotteryController;
import brinetec.lotterymodel.GoodsEntry;
import brinetec.requests.ServerRequests;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MissionScreen extends Scene {

    public ObjectList villageData = null;

    public Container container;

    public Layout layout;

    public GridPanel grid;

    public Listener listener;

    public Label label;

    /**
     * Holds the label text as loaded from the layout and serves as the template, so each paint
     * localizes the count into a new string instead of into text that was already filled.
     */
    public TextString currentName;

    public Rect rect;

    public boolean waiting;

    public MissionReward selectedGoods;

    /**
     * Number of updates between steps of the reveal cycle: with 10, state 1 lasts eleven updates
     * before state 2 is queued.
     */
    public int maxTicks;

    public int tickCounter;

    /**
     * Draws left, lowered by one on each selection; initStage sets it to the VIP refresh count
     * minus attribute 16.
     */
    public int remaining;

    /**
     * Draws made on this screen, added to activity progress when the back button is pressed.
     */
    public int earnedTotal;

    public MissionScreen() {
        this.villageData = new ObjectList();
        this.container = this.game.createContainer();
        this.maxTicks = 10;
        // Starting at 0 makes the first update deal the nine slots.
        this.pendingState = 0;
    }

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean deep) {
        return Scene.findView(this, text, deep);
    }

    @Override
    public final void dispose() {
        this.container.clear();
        Scene.disposeAll(this);
        if (this.listener != null) {
            this.listener.onClick(null);
        }

    }

    /**
     * Marks the slot that will show the next revealed prize and spends one draw. For a single pick
     * it also starts the request. If the game has pending events it refreshes the manor instead;
     * otherwise it asks for one draw with a MissionListener that queues state 1. During a draw-all
     * (waiting) no request is sent, because the batch request already covers every draw.
     */
    public final void onRewardSelected(MissionReward reward) {
        this.game.sound.playEffect(0);
        this.selectedGoods = reward;
        --this.remaining;
        if (!this.waiting) {
            if (this.game.hasPendingEvents()) {
                ServerRequests requests = this.game.mapNodes.serverRequests;
                requests.refreshManor();
            } else {
                MissionListener listener = new MissionListener();
                listener.screen = this;
                LotteryController controller = this.game.mapNodes.lotteryController;
                controller.startLottery(listener, 1);
            }

        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        TextString fmt = TextString.ofInt(this.remaining);
        this.label.text = this.currentName.localize(this.game.placeholder0, fmt);
        int anchor = Canvas2.computeAnchor(this.screenWidth, this.screenHeight);
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = anchor;
        this.layout.paint(canvas);
        Scene.paintAll(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onViewEvent(View2 view, Event event) {
        Scene.handleViewEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.updateAll(this);
        TextString desc;
        // pendingState is a one-shot command: -1 means nothing is queued, and copying it into
        // currentState here applies it exactly once.
        if (this.pendingState >= 0) {
            this.currentState = this.pendingState;
            this.pendingState = -1;
            switch (this.currentState) {
            // 枚举物品
            case 0:
                MissionView view = new MissionView();
                view.panel = view.game.createContainer();
                int id = 80;
                view.panel.preload(id, -1);
                Layout layout = view.panel.loadLayout(id);
                view.bindView(layout);
                MissionClickHandler handler = new MissionClickHandler();
                handler.screen = this;
                handler.mode = 1;
                // The old grid is detached before a new one is built on the same villageData list,
                // so the screen does not keep two grids as children.
                if (this.grid != null) {
                    this.grid.parent.removeChild(this.grid, null);
                }

                this.grid = new GridPanel();
                GridPanel.attach(this.grid, false, this.villageData, view, handler);
                this.grid.scrollOffset = 0;
                this.grid.padding = 4;
                this.grid.spacing = 5;
                Scene.addChild(this, this.grid, null);
                // The list is emptied and refilled after it is attached; each new MissionReward
                // starts with done false, so every slot is drawn face down.
                this.villageData.clear();
                int prizeCount = this.game.dayLotteryState.villagePrizes.size();

                // fill the nine slots with random village prizes
                for (int slot = 0; slot < 9; ++slot) {
                    // Each slot is dealt from villagePrizes independently, so one prize can appear
                    // in several slots.
                    int prizeIndex = this.game.world.nextInt(0, prizeCount);
                    GoodsEntry prize = (GoodsEntry) this.game.dayLotteryState.villagePrizes.get(prizeIndex);
                    MissionReward reward = new MissionReward();
                    reward.influence = prize.influence;
                    reward.kind = prize.itemType;
                    reward.num = prize.num;
                    this.villageData.add(reward);
                }
                break;

                // 获取到了当前点击的物品
            case 1:
                // Takes the oldest prize from the server reply and removes it. A draw-all keeps
                // revealing until the list is empty. The slot then shows the server's prize, not
                // the one dealt to it in state 0.
                GoodsEntry replyGoods = (GoodsEntry) this.game.dayLotteryState.goodsPrizes.get(0);
                this.selectedGoods.influence = replyGoods.influence;
                this.selectedGoods.num = replyGoods.num;
                this.selectedGoods.kind = replyGoods.itemType;
                this.game.dayLotteryState.goodsPrizes.removeAt(0);
                this.selectedGoods.done = true;
                desc = new TextString();
                TextString numText = TextString.ofInt(this.selectedGoods.num);
                CardPopup popup = new CardPopup();
                TextString moneyKey = new TextString("money");
                // The five influence keys differ only in what is granted and which popup plays.
                // The second popup argument is 0 during a draw-all and 1 for a single pick. An
                // influence that matches no key grants nothing, but the slot still shows as
                // revealed.
                if (this.selectedGoods.influence.equalsText(moneyKey)) {
                    this.game.addMoney(this.selectedGoods.num);
                    desc = TextTable.getTextByIndex(922068).localize(this.game.placeholder0, numText);
                    if (this.waiting) {
                        popup.playHeal(desc, 0, null);
                    } else {
                        popup.playHeal(desc, 1, null);
                    }
                }

                TextString goodsKey = new TextString("goodsNum");
                if (this.selectedGoods.influence.equalsText(goodsKey)) {
                    this.game.addGoods(this.selectedGoods.num);
                    desc = TextTable.getTextByIndex(922010).localize(this.game.placeholder0, numText);
                    if (this.waiting) {
                        popup.playSpecial(desc, 0, null);
                    } else {
                        popup.playSpecial(desc, 1, null);
                    }
                }

                TextString fbMoneyKey = new TextString("FBMoney");
                if (this.selectedGoods.influence.equalsText(fbMoneyKey)) {
                    this.game.addFbMoney(this.selectedGoods.num);
                    desc = TextTable.getTextByIndex(922083).localize(this.game.placeholder0, numText);
                    if (this.waiting) {
                        popup.playMove(desc, 0, null);
                    } else {
                        popup.playMove(desc, 1, null);
                    }
                }

                TextString monBallKey = new TextString("monBallNum");
                if (this.selectedGoods.influence.equalsText(monBallKey)) {
                    this.game.addMonBall(this.selectedGoods.num);
                    desc = TextTable.getTextByIndex(922025).localize(this.game.placeholder0, numText);
                    if (this.waiting) {
                        popup.playDiscard(desc, 0, null);
                    } else {
                        popup.playDiscard(desc, 1, null);
                    }
                }

                TextString reputationKey = new TextString("reputation");
                if (this.selectedGoods.influence.equalsText(reputationKey)) {
                    this.game.addReputation(this.selectedGoods.num);
                    desc = TextTable.getTextByIndex(922077).localize(this.game.placeholder0, numText);
                    if (this.waiting) {
                        popup.playSummon(desc, 0, null);
                    } else {
                        popup.playSummon(desc, 1, null);
                    }
                }

                // Restarts the timer that moves state 1 on to state 2.
                this.tickCounter = this.maxTicks;
                break;

            // reveal every slot
            case 2:
                // Uses a fixed count of 9, matching the slots dealt in state 0, so the slots that
                // were not picked now show the prizes dealt to them.
                for (int index = 0; index < 9; ++index) {
                    MissionReward reward = (MissionReward) this.villageData.get(index);
                    reward.done = true;
                }
            default:
                break;
            }
        }

        switch (this.currentState) {
        case 0:
            // Only a draw-all moves on from state 0 by itself. Once goodsPrizes is empty the batch
            // is over and taps work again. Until then, each time the timer runs out, a random slot
            // is picked and state 1 reveals the next queued prize into it.
            if (this.waiting) {
                if (this.game.dayLotteryState.goodsPrizes.size() <= 0) {
                    this.waiting = false;
                } else {
                    --this.tickCounter;
                    if (this.tickCounter < 0) {
                        int curveCount = this.villageData.size();
                        int randIndex = this.game.world.nextInt(0, curveCount);
                        MissionReward item = (MissionReward) this.villageData.get(randIndex);
                        this.onRewardSelected(item);
                        this.pendingState = 1;
                        this.tickCounter = this.maxTicks;
                    }
                }
            }
            break;
        case 1:
            --this.tickCounter;
            if (this.tickCounter < 0) {
                this.tickCounter = this.maxTicks;
                this.pendingState = 2;
            }
            break;
        case 2:
            // A single pick stops in state 2 until button 7 is pressed; a draw-all goes back to
            // state 0 after one more countdown.
            if (this.waiting) {
                --this.tickCounter;
                if (this.tickCounter < 0) {
                    this.tickCounter = this.maxTicks;
                    this.pendingState = 0;
                }
            }
        }

        // 按钮
        switch (this.layout.update()) {
        //返回
        case 1:
            // Back button: the last user update from the server is applied and cleared, the draws
            // made here are reported as activity progress, and the screen is removed behind a
            // transition.
            this.game.sound.playEffect(0);
            this.game.playerData.applyDataMap(this.game.dayLotteryState.lotteryTimes, true);
            this.game.dayLotteryState.lotteryTimes = null;
            this.game.activity.addProgress(this.game.activity.dayLotteryKey, this.earnedTotal);
            Transition leaveTrans = new Transition();
            Transition.setup(leaveTrans, this, true, 6, 255, 0);
            this.parent.removeChild(this, leaveTrans);
            break;
        case 2:
        case 3:
        case 4:
        case 5:
        default:
            break;
        // draw all remaining times at once
        case 6:
            // Draw-all is accepted only in state 0 when no draw-all is already running.
            if (this.currentState == 0 && !this.waiting) {
                // The entry is chosen by attribute 12. Its counter 15 turns draw-all on or off,
                // and its refresh count caps the draws.
                VipLevelInfo vipInfo = (VipLevelInfo) this.game.goldTradeState.entries.get(this.game.playerData.attributes.get(12));
                boolean drawAllowed = vipInfo.counters.get(15) != 0;
                if (!drawAllowed) {
                    this.game.sound.playEffect(13);
                    desc = TextTable.getTextByIndex(922119);
                    new CardPopup().showVariant(desc, 6, 1, null);
                    break;
                }

                // Applying the held user update first brings attribute 16 up to date with the last
                // server reply before drawTimes is worked out.
                if (this.game.dayLotteryState.lotteryTimes != null) {
                    this.game.playerData.applyDataMap(this.game.dayLotteryState.lotteryTimes, true);
                    this.game.dayLotteryState.lotteryTimes = null;
                }

                int usedTimes = this.game.playerData.attributes.get(16);
                // Example: a refresh count of 5 with attribute 16 at 2 gives drawTimes 3, all
                // requested in one call and added to earnedTotal at once.
                int drawTimes = vipInfo.getRefreshTimes() - usedTimes;
                if (this.remaining <= 0) {
                    this.game.sound.playEffect(13);
                    desc = ItemNames.nameOf(1012289);
                    new CardPopup().showVariant(desc, 6, 1, null);
                    break;
                }

                if (this.game.hasPendingEvents()) {
                    ServerRequests requests = this.game.mapNodes.serverRequests;
                    requests.refreshManor();
                    break;
                }

                this.game.sound.playEffect(0);
                // waiting is set before onRewardSelected so the first pick does not send its own
                // one-draw request; the single request with drawTimes replaces it.
                this.waiting = true;
                this.earnedTotal += drawTimes;
                int rewardCount = this.villageData.size();
                int rewardIndex = this.game.world.nextInt(0, rewardCount);
                MissionReward reward = (MissionReward) this.villageData.get(rewardIndex);
                this.onRewardSelected(reward);
                MissionListener listener = new MissionListener();
                listener.screen = this;
                LotteryController controller = this.game.mapNodes.lotteryController;
                controller.startLottery(listener, drawTimes);
                // State 3 has no case in either switch, so the screen idles until MissionListener
                // queues state 1 when the reply arrives.
                this.pendingState = 3;
            }
            break;
        // deal a new set of prizes
        case 7:
            // A new set can be dealt only once a single pick has been fully revealed: state 2 with
            // no draw-all running.
            if (this.currentState == 2 && !this.waiting) {
                if (this.game.hasPendingEvents()) {
                    this.game.sound.playEffect(13);
                    ServerRequests requests = this.game.mapNodes.serverRequests;
                    requests.refreshManor();
                    break;
                }

                VipLevelInfo vipInfo = (VipLevelInfo) this.game.goldTradeState.entries.get(this.game.playerData.attributes.get(12));
                if (this.game.dayLotteryState.lotteryTimes != null) {
                    this.game.playerData.applyDataMap(this.game.dayLotteryState.lotteryTimes, true);
                    this.game.dayLotteryState.lotteryTimes = null;
                }

                // When the allowance is used up a popup is shown and the slots stay face up;
                // otherwise state 0 deals nine new slots on the next update.
                if (this.game.playerData.attributes.get(16) >= vipInfo.getRefreshTimes()) {
                    this.game.sound.playEffect(13);
                    TextString itemName = ItemNames.nameOf(1012289);
                    new CardPopup().showVariant(itemName, 6, 1, null);
                } else {
                    this.game.sound.playEffect(0);
                    this.pendingState = 0;
                }
            }
        }

        if (this.grid != null) {
            // The grid is fitted to layout rect 2, fetched in initStage, on every update.
            View2.setBounds(this.grid, this.rect.x, this.rect.y, this.rect.width, this.rect.height);
        }

        Scene.afterUpdate(this);
    }

    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.routeEvent(this, view, event);
    }

    @Override
    public final boolean isDone() {
        return View2.isReady(this);
    }

    public final void initStage() {
        this.listener = null;
        // Each MissionView loads the same layout 80, and its bindView switches it to page 3.
        int layoutId = 80;
        this.container.preload(layoutId, -1);
        this.layout = this.container.loadLayout(layoutId);
        this.layout.width = (short) this.sceneWidth;
        this.layout.height = (short) this.sceneHeight;
        // Element 8 shows the draws left, and its loaded text is kept as the template.
        Label meter = (Label) this.layout.find(8);
        this.label = meter;
        this.currentName = meter.text;
        VipLevelInfo info = (VipLevelInfo) this.game.goldTradeState.entries.get(this.game.playerData.attributes.get(12));
        int remain = this.game.playerData.attributes.get(16);
        // Uses the same formula as drawTimes in the draw-all button, so the counter starts at the
        // number of draws still allowed.
        this.remaining = info.getRefreshTimes() - remain;
        TextString text = TextString.ofInt(this.remaining);
        this.label.text = this.currentName.localize(this.game.placeholder0, text);
        this.rect = this.layout.getRect(2);
        Transition trans = new Transition();
        Transition.setup(trans, this, false, 6, 0, 255);
        View2.startTransition(this, trans, 0, 0, this.sceneWidth, this.sceneHeight);
    }

}
