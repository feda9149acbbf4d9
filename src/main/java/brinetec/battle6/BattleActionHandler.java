/*
 * Handles server responses for the battle map and turns each response code into changes on the
 * shared GameState2 singleton and its seed state. Code 2014 stores the team loaded from the
 * response and then sets the battle view's next state to 2. Code 1103 only sets the next state to
 * 1. Codes 1105 and 1117 return to the menu. Code 1106 does most of the work: it applies
 * experience, syncs the seed state and reads a reward. It then either shows a fight result built
 * from the report or opens a reward picker, and finally reacts to the cursor tile's grid type. The
 * battleView field must be set before codes 2014, 1103, 1105 or 1106 arrive, since those branches
 * read it.
 */
package brinetec.battle6;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.transition.Transition;
import brinetec.city3.CityScreen;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.dungeon.LevelStats;
import brinetec.dungeon.MapBoard;
import brinetec.dungeon.PlacedObject;
import brinetec.dungeon.ResourceCost;
import brinetec.fx2.MoveEffect;
import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.pet.ConfigKeys;
import brinetec.pet.PetTeam;
import brinetec.fightresult.FightResultScene;
import brinetec.model.ScreenModelC;
import brinetec.reward8.BattleScene;
import brinetec.reward8.HighlightAction;
import brinetec.reward8.RewardEffect;
import brinetec.reward8.RewardInfo;
import brinetec.gridaction.CounterSkill;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipTable;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;

public final class BattleActionHandler extends Action {

    /**
     * Starts as the shared null element until the owner assigns the live MapScene.
     */
    public MapScene battleView = (MapScene) nullElement;

    /**
     * Looks up the map view by the cfgSlotI name in the dialog layer, without searching nested
     * views, and casts the result to MapScene. Code 1117 and the result paths of 1106 use this
     * lookup rather than the battleView field.
     */
    private static MapScene findBattleView() {
        GameState2 st = GameState2.getInstance();
        return (MapScene) Scene.findView(st.dialogLayer, st.cfgSlotI, false);
    }

    /**
     * There is no per-step work; this action only reacts to responses.
     */
    @Override
    public final void onStep(int i) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            // The slot pool is replaced with the team from the myFight node before state 2 is
            // requested.
            case 2014:
                ScreenModelC resp2 = (ScreenModelC) response;
                TextString key2 = new TextString();
                key2.setValue("myFight");
                DataNode node2 = resp2.controller.getNode(key2);
                PetTeam team = new PetTeam();
                team.loadFromSave(node2);
                GameState2.getInstance().seedState.mapBoard.slotPool = team;
                this.battleView.nextState = 2;
                return;
            case 1103:
                this.battleView.nextState = 1;
                return;
            case 1106:
                GameState2 st = GameState2.getInstance();
                ScreenModelC resp1 = (ScreenModelC) response;
                key2 = new TextString();
                key2.setValue("user");
                // Experience is added only when the user node exists and carries changeExp; if
                // either key is missing, experience is unchanged.
                if (resp1.controller.hasKey(key2)) {
                    node2 = resp1.controller.getNode(key2);
                    key2.setValue("changeExp");
                    if (node2.hasKey(key2)) {
                        this.battleView.game.addExp(node2.getInt(key2));
                    }
                }
                // rc stays null unless a reward string is read. A null rc later suppresses the
                // fight result's rewardAmount, the reward popup and the reward picker.
                ResourceCost rc = null;
                // Read before loadState so that card reflects the slot before this response is
                // applied. Case 24 compares it with the state after the sync.
                boolean card = st.seedState.hasSpecialReward(st.seedState.mapBoard.layout.tileSize);
                st.seedState.loadState(resp1.controller);
                key2.setValue("reward");
                if (resp1.controller.hasKey(key2)) {
                    TextString v = resp1.controller.getText(key2);
                    // A reward text of one character or fewer counts as no reward. A free cost is
                    // also credited to giftStore straight away, keyed by its message read as an
                    // integer.
                    if (v.length() > 1) {
                        rc = new ResourceCost();
                        rc.parse(v);
                        if (rc.isFree()) {
                            st.giftStore.add(rc.message.toInt(), rc.amount);
                        }
                    }
                }
                key2.setValue("report");
                if (resp1.controller.hasKey(key2)) {
                    node2 = resp1.controller.getNode(key2);
                    ActionHandler handler;
                    int n;
                    int i;
                    int i2;
                    MapBoard board;
                    IntList list;
                    // The fight result is filled from the report node and from the cursor tile:
                    // score comes from extraValue, turn from position, and title from the board's
                    // style path.
                    FightResultScene vip = new FightResultScene();
                    vip.loadData(node2);
                    if (rc != null) {
                        vip.rewardAmount = rc.amount;
                    }
                    vip.score = st.seedState.mapBoard.cursor.tile.extraValue;
                    vip.turn = st.seedState.mapBoard.cursor.tile.position;
                    vip.title = st.seedState.mapBoard.stylePath;
                    handler = new ActionHandler();
                    // Only grid types 2, 3 and 25 choose an action type for the handler; any other
                    // type leaves the field at its initial value.
                    switch (st.seedState.mapBoard.cursor.tile.gridType) {
                        case 2:
                            handler.actionType = 17;
                            break;
                        case 3:
                            handler.actionType = 15;
                            break;
                        case 25:
                            handler.actionType = 16;
                            break;
                    }
                    SessionData info = vip.info;
                    list = new IntList();
                    // HP values come from the array under the getHpRemain and getA keys, one
                    // element per slot, and a null element counts as an empty slot.
                    TextString petKey = ConfigKeys.getHpRemain();
                    TextString idKey = ConfigKeys.getA();
                    TextString valKey = ConfigKeys.getHP();
                    int total;
                    key2 = ConfigKeys.getHP();
                    DataArray arr = info.profile.getNode(petKey).getArray(idKey);
                    total = arr.size();
                    // Remaining HP per slot; empty slots are marked with -1
                    for (i = 0; i < total; i++) {
                        DataNode n2 = arr.get(i);
                        if (n2 != null) {
                            n = n2.getInt(key2);
                            if (n == 0) {
                                n = 1;
                            }
                            list.add(n);
                        } else {
                            list.add(-1);
                        }
                    }
                    // Compacts the list into the board's placed objects: empty markers are skipped
                    // and the other values fill objects from index 0. For example, HP values 30,
                    // empty and 0 give the list 30, -1, 1, so object 0 gets 30 and object 1 gets
                    // 1. The board needs at least as many objects as there are occupied slots.
                    board = st.seedState.mapBoard;
                    total = 0;
                    n = list.size();
                    for (i = 0; i < n; i++) {
                        i2 = list.get(i);
                        if (i2 != -1) {
                            ((PlacedObject) board.objects.getAt(total)).value = i2;
                            total++;
                        }
                    }
                    // On a reversed board the result is handled directly. It either shows the
                    // reward popup (when a reward was read) or clears the flag and hides the panel.
                    if (st.seedState.mapBoard.reversed) {
                        handler.onEvent(vip);
                        if (vip.info.visible) {
                            // The popup shows the reward's cost message, a plus sign and the
                            // amount.
                            if (rc != null) {
                                new CardPopup().showVariant(rc.getCostMessage().appendString("+").appendInt(rc.amount), 6, 1, null);
                            }
                        } else {
                            st.seedState.mapBoard.reversed = false;
                            MapScene view = findBattleView();
                            brinetec.battle6.BattleScene mapState = view.mapState;
                            mapState.config.notice = null;
                        }
                    } else {
                        // Otherwise the result goes through BattleSimulator with the VIP bonus
                        // flag. The looked-up map view is then marked as having claimed its reward
                        // and as busy.
                        BattleSimulator.dispatchBattleEvent(vip, handler, VipTable.hasVipBonus());
                        MapScene view2 = findBattleView();
                        view2.rewardClaimed = true;
                        view2.isBusy = true;
                    }
                } else {
                    // A type-5 tile is a CounterSkill whose slotIndex replaces the grid type, both
                    // for the reward lookup and for the switch below. For example, a type-5 tile
                    // with slotIndex 9 looks up rewards for 9 and can open the picker.
                    int i2 = st.seedState.mapBoard.cursor.tile.gridType;
                    if (i2 == 5) {
                        i2 = ((CounterSkill) st.seedState.mapBoard.cursor.tile).slotIndex;
                    }
                    LevelStats ls = st.seedState.findReward(st.seedState.mapBoard.layout.tileSize, i2);
                    // These tile types show no reward picker. Every other type, when a reward was
                    // read, opens a BattleScene that draws rewards from its stats.
                    switch (i2) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 24:
                        case 25:
                            break;
                        default:
                            int i;
                            int n;
                            RewardInfo item;
                            // The picker needs a reward read from this response; without one,
                            // nothing is shown.
                            if (rc == null) {
                                break;
                            }
                            BattleScene nr = new BattleScene();
                            TextString key = rc.message;
                            int value = rc.amount;
                            nr.sender = null;
                            nr.dataSource = ls;
                            nr.itemKey = key;
                            nr.targetId = value;
                            // Child 106 of the scene's assets, on page 35, is the panel, and its
                            // rect 20 bounds the scrolling reward list.
                            nr.assets.setParam(106, -1);
                            nr.drawData = nr.assets.getChild(106);
                            nr.drawData.page = 35;
                            nr.drawData.setBounds(0, 0, nr.width, nr.height);
                            Rect qtRect = nr.drawData.getRect(20);
                            int size2 = ls.entries.size();
                            ObjectList allItems = new ObjectList();
                            for (i = 0; i < size2; i++) {
                                ResourceCost ec = (ResourceCost) ls.entries.getAt(i);
                                item = new RewardInfo();
                                // Each entry's amount passes through the board's applyBonus. Only
                                // free costs carry an item id; other costs get -1.
                                item.item = nr.game.seedState.mapBoard.applyBonus(ec.amount);
                                item.limit = ls.limit;
                                item.message = ec.getCostMessage();
                                item.total = ls.total;
                                if (ec.isFree()) {
                                    item.itemId = ec.message.toInt();
                                } else {
                                    item.itemId = -1;
                                }
                                allItems.add(item);
                            }
                            // Pick five entries in random order
                            ObjectList results = new ObjectList();
                            // Each pick removes the chosen item from allItems, so the five results
                            // are distinct and their slots run from 0 to 4. The stats must hold at
                            // least five entries.
                            for (i = 0; i < 5; i++) {
                                n = allItems.size();
                                i2 = nr.game.random.nextInt(0, n);
                                item = (RewardInfo) allItems.get(i2);
                                item.slot = i;
                                results.add(item);
                                allItems.removeAt(i2);
                            }
                            // Both highlight actions are bound to the scene, one with 1 and one
                            // with 2, and are handed to the effect that renders each list item.
                            HighlightAction ca = new HighlightAction();
                            ca.bind(nr, 1);
                            HighlightAction cb = new HighlightAction();
                            cb.bind(nr, 2);
                            RewardEffect render = new RewardEffect();
                            render.animator = render.game.createContainer();
                            render.animator.setParam(106, -1);
                            render.setup(render.animator.getChild(106), ca, cb);
                            nr.player = new ElasticScrollArea();
                            ElasticScrollArea.init(nr.player, true, results, render, null);
                            nr.player.scrollPosition = 0;
                            nr.player.spacing = 0;
                            // The scroll area starts at the top with no spacing and is placed
                            // inside rect 20.
                            View2.setBounds(nr.player, qtRect.x, qtRect.y, qtRect.width, qtRect.height);
                            Scene.addView(nr, nr.player, null);
                            Transition tr = new Transition();
                            Transition.setup(tr, nr, false, 6, 0, 255);
                            // The scene is shown with its transition, centring a box the size of
                            // drawData within the scene's width and height.
                            View2.showWithTransition(nr, tr, (nr.width - nr.drawData.width) / 2, (nr.height - nr.drawData.height) / 2, nr.drawData.width, nr.drawData.height);
                            break;
                    }
                }
                // This runs after both the report and the picker branch: the cursor tile is
                // deactivated, and grid types 6 and 24 then get a follow-up effect.
                st.seedState.mapBoard.cursor.tile.setActive(false);
                switch (st.seedState.mapBoard.cursor.tile.gridType) {
                    case 6:
                        ActionHandler handler = new ActionHandler();
                        handler.actionType = 7;
                        MoveEffect popup = new MoveEffect();
                        // The move effect is placed at the centre of the layout, for example at
                        // 240,400 on a 480 by 800 layout, and is queued on the battle view.
                        int n = ScreenMetrics.getLayoutWidth() / 2;
                        int i = ScreenMetrics.getLayoutHeight() / 2;
                        TextString key3 = new TextString("tmeffect_qianxihp");
                        popup.setup(handler, st.tileLayer.getDesc(key3, null), n, i, 56);
                        View2.queueEvent(BattleActionHandler.this.battleView, popup);
                        break;
                    case 24:
                        handler = new ActionHandler();
                        handler.actionType = 35;
                        // This is true only when the slot gained the special reward through this
                        // sync, meaning it holds now but did not before loadState. That case shows
                        // page 47 with an enabled light button; any other case shows page 48.
                        boolean hasPet = st.seedState.hasSpecialReward(BattleActionHandler.this.battleView.game.seedState.mapBoard.layout.tileSize) && !card;
                        CityScreen city;
                        if (hasPet) {
                            city = new CityScreen();
                            city.game.sound.playEffect(47);
                            city.onClose = handler;
                            city.uiLayer.setParam(106, -1);
                            city.scene = city.uiLayer.getChild(106);
                            city.scene.page = 47;
                            city.scene.setBounds(0, 0, city.width, city.height);
                            Button2 lightButton = (Button2) city.scene.getChildView(7);
                            lightButton.enabled = true;
                            TextString lk = new TextString("light");
                            lightButton.image = city.game.tileLayer.getDesc(lk, null);
                            LevelStats lsRandom = city.game.seedState.findReward(city.game.seedState.mapBoard.layout.tileSize, city.game.seedState.mapBoard.cursor.tile.gridType);
                            int qtRandom = lsRandom.entries.size();
                            CardSprite pc = (CardSprite) city.scene.getChildView(30);
                            TextString rewardText = new TextString();
                            // Each reward entry is appended as its cost message, a plus sign and
                            // its amount, with no separator between entries.
                            for (int i3 = 0; i3 < qtRandom; i3++) {
                                ResourceCost costItem = (ResourceCost) lsRandom.entries.getAt(i3);
                                rewardText = rewardText.append2(costItem.getCostMessage()).appendString("+").appendInt(costItem.amount);
                            }
                            pc.text = rewardText;
                            Transition popupView = new Transition();
                            Transition.setup(popupView, city, false, 6, 0, 255);
                            View2.showWithTransition(city, popupView, 0, 0, city.scene.width, city.scene.height);
                            // Leaving the switch here keeps the page 48 screen below from being
                            // built as well.
                            break;
                        }
                        city = new CityScreen();
                        city.game.sound.playEffect(47);
                        city.onClose = handler;
                        city.uiLayer.setParam(106, -1);
                        city.scene = city.uiLayer.getChild(106);
                        city.scene.page = 48;
                        city.scene.setBounds(0, 0, city.width, city.height);
                        // This builds the same reward listing as the page 47 screen, without the
                        // light button.
                        LevelStats ls2 = city.game.seedState.findReward(city.game.seedState.mapBoard.layout.tileSize, city.game.seedState.mapBoard.cursor.tile.gridType);
                        int qt = ls2.entries.size();
                        CardSprite pc2 = (CardSprite) city.scene.getChildView(30);
                        TextString rt = new TextString();
                        for (int i4 = 0; i4 < qt; i4++) {
                            ResourceCost ec2 = (ResourceCost) ls2.entries.getAt(i4);
                            rt = rt.append2(ec2.getCostMessage()).appendString("+").appendInt(ec2.amount);
                        }
                        pc2.text = rt;
                        Transition pop = new Transition();
                        Transition.setup(pop, city, false, 6, 0, 255);
                        View2.showWithTransition(city, pop, 0, 0, city.scene.width, city.scene.height);
                        break;
                }
                // The modified flag is cleared last, once every branch of this response has run.
                st.seedState.mapBoard.modified = false;
                return;
            // This returns to the menu through the looked-up map view, not through the battleView
            // field.
            case 1117:
                findBattleView().returnToMenu();
                return;
            case 1105:
                this.battleView.returnToMenu();
                return;
            default:
                return;
        }
    }
}
