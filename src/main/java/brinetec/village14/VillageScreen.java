/*
 * Runs the village ladder screen: a header strip of player and battle counters, buttons that start
 * a battle, buy attempts or clear the cooldown, and a scrollable list of attack records. update
 * builds layout 171 page 0 once and then works a small state machine. pendingAction is copied into
 * currentAction and its one-time work runs: state 0 requests getMyLadder, and state 1 builds or
 * refills the list. Then the current state's per-frame work runs. The handler classes drive it by
 * setting pendingAction or calling tryBattle, openFarmPanel and refreshCooldown, which share the
 * cooldown fields draw reads.
 */
package brinetec.village14;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.popup2.AnchoredPopup;
import brinetec.fo.AttackRecord;
import brinetec.fo.LadderConfigLookup;
import brinetec.fo.LadderLevel;
import brinetec.ranking.Strings;
import brinetec.registry.Sorter;
import brinetec.ladderapi.ServerRequests;
import brinetec.stageselect.StageSelectScreen;
import brinetec.travel.TravelLookup;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.widget.RichLabel;

public final class VillageScreen extends brinetec.scene6.Scene {

    @Override
    public final Rect getRect(int id) {
        return layout.getRect(id);
    }

    @Override
    public final View2 create(TextString s, boolean highlight) {
        return null;
    }

    @Override
    public final void dispose() {
        // Releases the container made in the instance initializer, then pops the tile layer.
        uiRoot.dispose();
        Scene.detach(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element d) {
    }

    @Override
    public final void draw(Canvas2 g) {
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.size = Canvas2.sizeOf(screenWidth, screenHeight);

        // Header values are reformatted from live game state every frame, so they follow purchases
        // and battles without an explicit refresh.
        TextString levelText = GameState2.formatName(game.playerData.getLevel());
        levelHeader.setDigits(levelText, '0');
        TextString ticketText = GameState2.formatName(game.playerData.exStone);
        ticketHeader.setDigits(ticketText, '0');
        TextString powerText = GameState2.formatName(game.battle.cup);
        powerHeader.setDigits(powerText, '0');
        TextString staminaValue = GameState2.formatName(game.playerData.orange);
        staminaHeader.setDigits(staminaValue, '0');
        LadderLevel current = game.battle.currentLevel();
        // With no current ladder level, the cost header keeps whatever it last showed.
        if (current != null) {
            TextString costText = GameState2.formatName(current.goldSearch);
            costHeader.setDigits(costText, '0');
        }
        // The buy button is enabled only when no attempts remain. Its press is further gated by
        // buyTimesMax and gold in update.
        if (game.battle.times == 0) {
            buyButton.enabled = true;
        } else {
            buyButton.enabled = false;
        }

        TextString pcw = Strings.get(943159);
        TextString scw = TextString.ofInt(game.battle.times);
        // The attempts count, e.g. 3, replaces game.placeholder in the template text.
        TextString tecw = pcw.replaceAll(game.placeholder, scw);
        timesText.text = tecw;

        // cooldownLeft and staminaLeft hold the values from the last refreshCooldown; draw does
        // not recompute them. Before the first refresh they are 0, which hides both sets of
        // widgets.
        if (cooldownLeft > 0) {
            cooldownLabel.enabled = true;
            cooldownLabel.text = TextString.formatDuration(cooldownLeft, 2, 3);
            cooldownButton.enabled = true;
        } else {
            cooldownButton.enabled = false;
            cooldownLabel.enabled = false;
        }
        if (staminaLeft > 0) {
            TextString waitFormat = LadderConfigLookup.getConfig(1141555);
            TextString waitTime = TextString.formatDuration(staminaLeft, 1, 3);
            TextString waitText = waitFormat.replaceAll(game.placeholder, waitTime);
            staminaText.text = waitText;
            staminaText.enabled = true;
            staminaIcon.enabled = true;
        } else {
            staminaText.enabled = false;
            staminaIcon.enabled = false;
        }

        layout.draw(g);

        Scene.draw(this, g);
    }

    @Override
    public final void onEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void dispatch(View2 parent, Event e) {
        Scene.dispatch(this, parent, e);
    }

    @Override
    public final void update() {
        // The layout and widget lookups run once, on the first update. draw uses them, so the
        // first update must come before the first draw.
        if (!loaded) {
            loaded = true;

            uiRoot.init(171, -1);
            layout = uiRoot.create(171);
            layout.page = 0;
            layout.load(0, 0, width, height);

            // These child ids double as press ids: 25, 27, 28 and 29 show the matching tooltips in
            // state 1.
            levelHeader = (Header) layout.getChild(27);
            ticketHeader = (Header) layout.getChild(28);
            powerHeader = (Header) layout.getChild(25);
            staminaHeader = (Header) layout.getChild(29);
            costHeader = (Header) layout.getChild(32);
            timesText = (RichLabel) layout.getChild(34);
            cooldownLabel = (Label) layout.getChild(41);
            buyButton = (Button) layout.getChild(38);
            cooldownButton = (Button) layout.getChild(42);
            staminaText = (RichLabel) layout.getChild(35);
            staminaIcon = layout.getChild(16);
        }

        Scene.beginUpdate(this);

        // -1 means no pending change. Otherwise the value is consumed here, so the one-time work
        // below runs once per request.
        if (pendingAction != -1) {
            currentAction = pendingAction;
            pendingAction = -1;

            switch (currentAction) {
            case 0: {
                // The ladder is fetched only when autoRefresh is set, and its 11100 reply sets
                // pendingAction to 1. Without the flag, the per-frame state 0 code below switches
                // to state 1 directly.
                if (game.battle.autoRefresh) {
                    VillageResponseHandler h = new VillageResponseHandler();
                    h.screen = this;

                    ServerRequests sr = game.mapNodes.villageServerRequests;
                    GameState2 cro = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("ladder");
                    TextString op = new TextString("getMyLadder");
                    GameState md = GameState.getInstance();
                    DataNode params = new DataNode();
                    int replyCode = 11100;
                    cro.mapNodes.sendRequest(md.serverHost, module, controller, op, replyCode, params, false, true, true, h);
                }
            }
                break;
            case 1: {
                // The scroll area and its row template are created once; later entries into state
                // 1 only refill the data.
                if (scrollArea == null) {
                    VillageActionHandler h3 = new VillageActionHandler();
                    h3.setup(this, 1);

                    Rect listBounds = layout.getRect(26);

                    ObjectList rows = new ObjectList();
                    // elem is the row template: its own container, a layout 171 page, and handler
                    // action 1 as the callback that every copied row shares.
                    VillageCpPanel elem = new VillageCpPanel();
                    elem.panel = elem.game.createContainer();
                    elem.panel.init(171, -1);
                    elem.setScene(elem.panel.create(171), h3);
                    scrollArea = new ElasticScrollArea();
                    ElasticScrollArea.init(scrollArea, false, rows, elem, null);
                    scrollArea.scrollOffset = 0;
                    scrollArea.spacing = 2;

                    View2.place(scrollArea, listBounds.x, listBounds.y, listBounds.width, listBounds.height);
                    Scene.attach(this, scrollArea, null);
                }

                // Records are copied into a fresh list, so the sort reorders only this copy and
                // not game.battle.attackRecords.
                ObjectList cplist = new ObjectList();
                int cpcount = game.battle.attackRecords.list.size();

                for (int i = 0; i < cpcount; i++) {
                    AttackRecord aCpRecord = (AttackRecord) game.battle.attackRecords.getAt(i);
                    cplist.add(aCpRecord);
                }

                VillageCpComparator cmp = new VillageCpComparator();
                Sorter.sort(cplist, cmp, true);

                // After sorting, each record's index is set to its position; for example, the
                // record sorted first gets 0.
                for (int i = 0; i < cpcount; i++) {
                    AttackRecord aCpRecord = (AttackRecord) cplist.get(i);
                    aCpRecord.index = i;
                }

                // Clearing before adding keeps repeated entries into state 1 from duplicating
                // rows.
                scrollArea.dataSource.clear();
                scrollArea.dataSource.addAll(cplist);
            }
                break;
            default:
                break;
            }
        }

        switch (currentAction) {
        case 0: {
            // With autoRefresh cleared, for example after a battle reply, the fetch is skipped.
            // State 1 is queued for the next frame and the flag is set again, so a later entry
            // into state 0 fetches.
            if (!game.battle.autoRefresh) {
                pendingAction = 1;
                game.battle.autoRefresh = true;
            }
        }
            break;
        case 1: {
            // Refreshed every frame in state 1, so the press handlers, draw and
            // VillageActionHandler see current values.
            refreshCooldown();

            // check pressed id
            int pressId = layout.getPressedId();
            switch (pressId) {
            case 1: {
                game.sound.playEffect(0);
                // A positive staminaLeft asks for confirmation first; confirming runs action 5,
                // which calls tryBattle.
                if (staminaLeft <= 0) {
                    tryBattle();
                } else {
                    VillageActionHandler h5 = new VillageActionHandler();
                    h5.setup(this, 5);

                    TextString ac = game.tileLayer.texts.dialogTitle;
                    TextString bc = LadderConfigLookup.getConfig(1141556);

                    new DialogWindow().showWithCancel(ac, bc, 6, h5, null);
                }
            }
                break;
            case 5: {
                game.sound.playEffect(0);
                new StageSelectScreen().openStageDialog();
            }
                break;
            case 25: {
                game.sound.playEffect(0);
                int powerx = game.battle.cup;

                Rect anchor = layout.getRect(25);
                TextString tipText = LadderConfigLookup.getConfig(1141543);
                tipText = tipText.appendString(" ");
                tipText = tipText.appendInt(powerx);

                AnchoredPopup tip = new AnchoredPopup();
                tip.placeNear(tipText, anchor.x, anchor.y, anchor.width, anchor.height, 32, width);
                tip.timer = 90;
            }
                break;
            case 27: {
                game.sound.playEffect(0);
                int levelx = game.playerData.getLevel();

                Rect anchor = layout.getRect(27);
                // This tip appends the level directly, without the space that the other tips
                // insert.
                TextString tipText = game.tileLayer.texts.heroText;
                tipText = tipText.appendInt(levelx);

                AnchoredPopup tip = new AnchoredPopup();
                tip.placeNear(tipText, anchor.x, anchor.y, anchor.width, anchor.height, 32, width);
                tip.timer = 90;
            }
                break;
            case 28: {
                game.sound.playEffect(0);
                int ticketx = game.playerData.exStone;

                Rect anchor = layout.getRect(28);
                TextString tipText = TextTable.getTextByIndex(922076);
                tipText = tipText.appendString(" ");
                tipText = tipText.appendInt(ticketx);

                AnchoredPopup tip = new AnchoredPopup();
                tip.placeNear(tipText, anchor.x, anchor.y, anchor.width, anchor.height, 32, width);
                tip.timer = 90;
            }
                break;
            case 29: {
                game.sound.playEffect(0);
                int staminax = game.playerData.orange;

                Rect anchor = layout.getRect(29);
                TextString tipText = TextTable.getTextByIndex(922147);
                tipText = tipText.appendString(" ");
                tipText = tipText.appendInt(staminax);

                AnchoredPopup tip = new AnchoredPopup();
                tip.placeNear(tipText, anchor.x, anchor.y, anchor.width, anchor.height, 32, width);
                tip.timer = 90;
            }
                break;
            case 38: {
                game.sound.playEffect(0);
                // Buying needs buyTimes below buyTimesMax and gold of at least buyTimesFB. The
                // confirm text shows buyTimesFB, and confirming runs action 4, which sends
                // buyTimes.
                if (game.battle.buyTimes < game.battle.buyTimesMax) {
                    if (!(game.getGold() < game.battle.buyTimesFB)) {
                        VillageActionHandler h4 = new VillageActionHandler();
                        h4.setup(this, 4);

                        TextString ab = Strings.get(943156);
                        TextString ac = LadderConfigLookup.getConfig(1141546);
                        TextString ad = TextString.ofInt(game.battle.buyTimesFB);
                        ac = ac.replaceAll(game.placeholder, ad);

                        new DialogWindow().showWithCancel(ab, ac, 6, h4, null);
                    } else {
                        TextString ac = TextTable.getTextByIndex(922050);
                        CardPopup cf = new CardPopup();
                        cf.showVariant(ac, 6, 1, null);
                    }
                } else {
                    TextString ac = LadderConfigLookup.getConfig(1141554);
                    CardPopup cf = new CardPopup();
                    cf.showVariant(ac, 6, 1, null);
                }
            }
                break;
            case 42: {
                game.sound.playEffect(0);

                openFarmPanel();
            }
                break;
            default: {
            }
                break;
            }
        }
            break;
        default:
            break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void postDispatch(View2 parent, Event e) {
        Scene.dispatchAfter(this, parent, e);
    }

    @Override
    public final boolean isActive() {
        return View2.isReady(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isInteractive() {
        return false;
    }

    @Override
    public final void onShow() {
        // Showing the screen opens the stage dialog, the same call that press id 5 makes.
        new StageSelectScreen().openStageDialog();
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    public final void tryBattle() {
        // Checks run in order: attempts left, then no cooldown, then enough money for the level's
        // goldSearch. The first failing check picks a popup or the cooldown dialog.
        if (game.battle.times > 0) {
            if (cooldownLeft <= 0) {
                int curStarmina = game.getMoney();
                LadderLevel ll = game.battle.currentLevel();
                // A null current level skips the money check. Example: money 500 against
                // goldSearch 800 shows the shortage popup.
                if (ll == null || curStarmina >= ll.goldSearch) {
                    VillageResponseHandler h2 = new VillageResponseHandler();
                    h2.screen = this;

                    ServerRequests bp = game.mapNodes.villageServerRequests;
                    // The request carries a handler bound to this screen, so its reply reaches
                    // VillageResponseHandler.
                    ServerRequests.sendVillageRequest(h2);
                } else {
                    TextString ac = TextTable.getTextByIndex(922066);
                    new CardPopup().showVariant(ac, 6, 1, null);
                }
            } else {
                openFarmPanel();
            }
        } else {
            TextString ac = Strings.get(943158);
            new CardPopup().showVariant(ac, 6, 1, null);
        }
    }

    public final void refreshCooldown() {
        int now = game.calendarEnd.getSeconds();
        // The remaining wait is the end time minus the clock's time (unix seconds), e.g. end 105
        // at 100 leaves 5. The result is then clamped against 0.
        cooldownLeft = game.battle.cdDateline - now;
        cooldownLeft = MathUtil.clamp(0, cooldownLeft);

        // staminaLeft is derived the same way from shieldDateline, so both fields count down
        // against the same clock reading.
        staminaLeft = game.battle.shieldDateline - now;
        staminaLeft = MathUtil.clamp(0, staminaLeft);
    }

    public final void openFarmPanel() {
        // The dialog's cost comes from computeHeight on the current cooldownLeft; action 3
        // recomputes it on confirmation.
        int atn = game.battle.computeHeight(cooldownLeft);

        VillageActionHandler h3 = new VillageActionHandler();
        h3.setup(this, 3);

        TextString ac = TravelLookup.get(1232626);
        TextString ae = TravelLookup.get(1232634);
        TextString ad = TextString.ofInt(atn);
        ae = ae.replaceAll(game.placeholder, ad);

        new DialogWindow().showWithCancel(ac, ae, 6, h3, null);
    }

    public Layout layout;
    /**
     * Set on the first update, once the layout and widgets are bound.
     */
    public boolean loaded;
    /**
     * Null until state 1 first runs. VillageActionHandler action 2 reads its selected row.
     */
    public ElasticScrollArea scrollArea;
    public Header levelHeader;
    public Header ticketHeader;
    public Header powerHeader;
    public Header staminaHeader;
    public Header costHeader;
    public RichLabel timesText;
    public Label cooldownLabel;
    public Button buyButton;
    public Button cooldownButton;
    public RichLabel staminaText;
    public ButtonView staminaIcon;
    /**
     * Seconds of cooldown left as last computed by refreshCooldown; draw, tryBattle and the
     * handlers read it.
     */
    public int cooldownLeft;
    public int staminaLeft;

    public Container uiRoot;

    {
        // Each new screen resets the shared tile layer before creating its root container, which
        // dispose later releases.
        GameState2 cro = GameState2.getInstance();
        cro.tileLayer.reset();

        uiRoot = cro.createContainer();
    }
}
