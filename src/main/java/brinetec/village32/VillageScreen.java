/*
 * Village screen where the player sees the assigned escort NPC, pays to refresh or upgrade it, and
 * starts an escort trip. update polls the panel's state each frame and dispatches on widget id.
 * States 14, 21–23 and 26 show an NPC's reward popup, 11 and 53 open paid confirm dialogs handled
 * by VillageTrigger, 52 fills the shared escort record and posts the start request, and 44 leaves
 * with a transition. refresh, also called from VillageResponseHandler, syncs the buttons and
 * labels to the record's npcId. panel and the label fields must be assigned before draw, update or
 * refresh run, because the constructor only creates the container.
 */
package brinetec.village32;

import brinetec.escortapi.EscortActions;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.escort.NpcEntry;
import brinetec.escort.NpcNames;
import brinetec.ui.dialog.DialogWindow;
import brinetec.popup2.AnchoredPopup;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Village screen for choosing an escort NPC and starting an escort.
 */
public final class VillageScreen
extends View2 {
    /**
     * update reads the triggered widget id from this layout, and refresh, setButtons and rowAt
     * look widgets and bounds up in it by id.
     */
    public Layout panel;
    /**
     * Runs once, with a null element, on every reset when it is set.
     */
    public Listener pending;
    /**
     * This template gets the NPC duration as placeholder0, and the result goes into costLabel.
     */
    public TextString villageLabel;
    /**
     * This template gets money as placeholder0 and reputation as placeholder1, and the result goes
     * into timeLabel.
     */
    public TextString tripLabel;
    public Label costLabel;
    public Label timeLabel;
    public GameState2 game = (GameState2)nullElement;
    public Container view;

    public VillageScreen() {
        this.game = GameState2.getInstance();
        this.view = this.game.createContainer();
    }

    /**
     * bl enables button 11. Button 53 takes bl2 only when VIP counter 19 is nonzero, and otherwise
     * it is always disabled.
     */
    private void setButtons(boolean bl, boolean bl2) {
        boolean bl3 = false;
        Button button = (Button)this.panel.getChild(11);
        button.enabled = bl;
        VipLevelInfo vipLevelInfo = this.game.goldTradeState.getVipInfo();
        Button button2 = (Button)this.panel.getChild(53);
        if (vipLevelInfo.counters.get(19) != 0) {
            bl3 = true;
        }
        if (bl3) {
            button2.enabled = bl2;
            return;
        }
        button2.enabled = false;
    }

    private void showMainScreen() {
        Transition transition = new Transition();
        // The transition is passed to detach, so the screen leaves through it instead of vanishing
        // at once.
        Transition.start(transition, this, true, 6, 255, 0);
        parent.detach(this, transition);
    }

    @Override
    public final Rect rowAt(int n) {
        return this.panel.getBounds(n);
    }

    @Override
    public final View2 childAt(TextString s, boolean bl) {
        return null;
    }

    @Override
    public final void reset() {
        this.view.reset();
        if (this.pending == null) return;
        this.pending.execute(null);
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        // Position and packed size are recomputed on every draw, so moving or resizing the view
        // takes effect on the next frame.
        this.panel.x = (short)View2.getX(this);
        this.panel.y = (short)View2.getY(this);
        this.panel.size = Canvas2.packSize(width, height);
        this.panel.draw(canvas2);
    }

    @Override
    public final void attach(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        // The NPC index defaults to 1, which is the value kept for state 21.
        int n = 1;
        int state = this.panel.getState();
        switch (state) {
            case 11: {
                // On pending events, sound effect 13 plays and the action is abandoned.
                // Otherwise sound effect 0 plays.
                if (this.game.hasPendingEvents()) {
                    this.game.sound.playEffect(13);
                    this.game.mapNodes.serverRequests.refreshManor();
                    break;
                }
                this.game.sound.playEffect(0);
                VillageTrigger villageTrigger = new VillageTrigger();
                villageTrigger.configure(this, 0);
                // The dialog shows the current refresh cost, but VillageTrigger mode 0 reads it
                // again when the player confirms.
                int cost = this.game.escortState.refreshCost();
                TextString template = NpcNames.lookup(1034314);
                TextString costText = TextString.ofInt(cost);
                TextString message = template.replaceAll(this.game.placeholder0, costText);
                new DialogWindow().showWithCancel(NpcNames.lookup(1034319), message, 6, villageTrigger, null);
                break;
            }
            case 14:
            case 21:
            case 22:
            case 23:
            case 26: {
                // map the button to an NPC index
                switch (state) {
                    case 21:
                        break;
                    case 22:
                        n = 2;
                        break;
                    case 23:
                        n = 3;
                        break;
                    case 26:
                        n = 4;
                        break;
                    default:
                        n = 0;
                        break;
                }
                int counter = this.game.getCounter(9);
                NpcEntry npcEntry = (NpcEntry)this.game.escortState.npcTable.getEntry(n);
                // Money is scale(counter 9 × baseMoney, minMoney). refresh and state 52 use the
                // same formula, so the amount shown matches the amount stored.
                int money = MathUtil.scale(counter * npcEntry.baseMoney, npcEntry.minMoney);
                int reputation = npcEntry.reputation;
                TextString template = NpcNames.lookup(1034315);
                TextString moneyText = TextString.ofInt(money);
                TextString reputationText = TextString.ofInt(reputation);
                TextString message = template.replaceAll(this.game.placeholder0, moneyText).replaceAll(this.game.placeholder1, reputationText);
                Rect rect = this.panel.getBounds(state);
                AnchoredPopup anchoredPopup = new AnchoredPopup();
                // The popup is anchored to the activated widget's bounds within this view's width,
                // and it is given a timer of 90.
                anchoredPopup.placeNear(message, rect.x, rect.y, rect.width, rect.height, 16, this.width);
                anchoredPopup.timer = 90;
                break;
            }
            case 44: {
                this.game.sound.playEffect(0);
                this.showMainScreen();
                break;
            }
            case 52: {
                if (this.game.hasPendingEvents()) {
                    this.game.sound.playEffect(13);
                    this.game.mapNodes.serverRequests.refreshManor();
                    break;
                }
                int counter = this.game.getCounter(9);
                this.game.sound.playEffect(0);
                int now = this.game.calendarEnd.getValue();
                // The NPC already recorded on the escort record, which is set by the NPC refresh
                // requests, is the one this trip uses.
                int npcId = this.game.escortState.escortRecord.npcId;
                NpcEntry npcEntry = (NpcEntry)this.game.escortState.npcTable.getEntry(npcId);
                int base = npcEntry.baseMoney * counter;
                // The trip count and the record fields are updated locally before the server
                // answers.
                this.game.escortState.escortTimes++;
                this.game.escortState.escortRecord.money = MathUtil.scale(base, npcEntry.minMoney);
                this.game.escortState.escortRecord.reputation = npcEntry.reputation;
                this.game.escortState.escortRecord.npcId = npcEntry.index;
                // The dateline is now plus the NPC duration. TravelProgressView later subtracts
                // that duration again, so the trip starts at now.
                this.game.escortState.escortRecord.escortDateline = npcEntry.duration + now;
                // loadNpc runs after npcId is written. TravelProgressView reads
                // record.npc.duration once this record is in the records list.
                this.game.escortState.escortRecord.loadNpc();
                this.game.escortState.escortRecord.userName = this.game.playerData.userName;
                this.game.escortState.escortRecord.userAvatar = this.game.playerData.avatar;
                this.game.escortState.escortRecord.userId = this.game.playerData.uid;
                this.game.escortState.escortRecord.level = counter;
                this.game.escortState.escortRecord.robbedTimes = 0;
                this.game.escortState.records.add(this.game.escortState.escortRecord);
                VillageResponseHandler villageResponseHandler = new VillageResponseHandler();
                villageResponseHandler.owner = this;
                // tell the server the escort has started
                EscortActions escortActions = this.game.mapNodes.escortActions;
                GameState2 gameState2 = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("escort");
                TextString action = new TextString("escort");
                DataNode params = new DataNode();
                GameState netConfig = GameState.getInstance();
                // This sends code 6602 with empty params. When the reply comes back, the handler
                // adds one to the escort activity progress.
                gameState2.mapNodes.sendRequest(netConfig.serverHost, module, controller, action, 6602, params, true, true, true, villageResponseHandler);
                // The screen closes right away and does not wait for the server's reply.
                this.showMainScreen();
                break;
            }
            case 53: {
                if (this.game.hasPendingEvents()) {
                    this.game.sound.playEffect(13);
                    this.game.mapNodes.serverRequests.refreshManor();
                    break;
                }
                this.game.sound.playEffect(0);
                TextString titleTemplate = NpcNames.lookup(1034320);
                // The last NPC table entry is the top NPC. Its name fills the title and the
                // message, and its fixed price comes from fbPriceHighNpc.
                int last = this.game.escortState.npcTable.size() - 1;
                TextString npcName = ((NpcEntry)this.game.escortState.npcTable.getEntry(last)).getName();
                TextString title = titleTemplate.replaceAll(this.game.placeholder0, npcName);
                TextString messageTemplate = NpcNames.lookup(1034311).replaceAll(this.game.placeholder1, npcName);
                TextString costText = TextString.ofInt(this.game.escortState.settings.fbPriceHighNpc);
                TextString message = messageTemplate.replaceAll(this.game.placeholder0, costText);
                VillageTrigger villageTrigger = new VillageTrigger();
                villageTrigger.configure(this, 1);
                new DialogWindow().showWithCancel(title, message, 6, villageTrigger, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final boolean isFinished() {
        return View2.isDone(this);
    }

    /**
     * Rebuilds button states and label texts from the escort record's npcId.
     */
    public final void refresh() {
        ObjectList objectList = new ObjectList();
        // Only five NPC buttons exist, while the loop below runs over npcTable.size(). The table
        // is therefore assumed to hold at most five entries.
        objectList.add((Button)this.panel.getChild(1));
        objectList.add((Button)this.panel.getChild(2));
        objectList.add((Button)this.panel.getChild(3));
        objectList.add((Button)this.panel.getChild(4));
        objectList.add((Button)this.panel.getChild(5));
        int n = this.game.escortState.npcTable.size();
        int n2 = this.game.escortState.escortRecord.npcId;
        // When the assigned NPC is already the last (top) one, both paid refresh buttons are
        // disabled. Otherwise both are enabled, subject to the VIP check on button 53.
        if (n2 == n - 1) {
            this.setButtons(false, false);
        } else {
            this.setButtons(true, true);
        }
        // Exactly the button at the assigned NPC index ends up checked, and all others are
        // unchecked.
        for (int i = 0; i < n; ++i) {
            Button button = (Button)objectList.get(i);
            if (i == n2) {
                button.checked = true;
            } else {
                button.checked = false;
            }
        }
        NpcEntry npcEntry = (NpcEntry)this.game.escortState.npcTable.getEntry(n2);
        TextString timeText = TextString.formatTime(npcEntry.duration, 1, 3);
        this.costLabel.text = this.villageLabel.replaceAll(this.game.placeholder0, timeText);
        // Uses the same money formula as the popup and the escort start, so all three agree for
        // the same counter 9.
        TextString moneyText = TextString.ofInt(MathUtil.scale(this.game.getCounter(9) * npcEntry.baseMoney, npcEntry.minMoney));
        TextString text = this.tripLabel.replaceAll(this.game.placeholder0, moneyText);
        TextString reputationText = TextString.ofInt(npcEntry.reputation);
        this.timeLabel.text = text.replaceAll(this.game.placeholder1, reputationText);
    }
}
