/*
 * Holds one guide quest parsed from a config node: prerequisites, completion conditions, dialog
 * steps and reward actions, kept in four lists that load fills. Conditions are ActionParser
 * objects queried through isReady. allConditionsMet, firstUnmetCondition and hasPendingAction scan
 * them, and executeActions opens the screen or sets the dungeon marker that helps the player meet
 * each unmet one. buildText and rewardsText turn the lists into "|"-separated display strings,
 * with the description passed through the user-tag replacement of the shared GameState2.
 * refreshTriggers applies unlock actions held in the dialog list.
 */
package brinetec.guide2;

import brinetec.action3.FlagAction;
import brinetec.action3.ListAction;
import brinetec.action3.MessageAction;
import brinetec.base.Element;
import brinetec.battle2.GiftPanel;
import brinetec.building.Building;
import brinetec.scodescreen.CardScreen;
import brinetec.condition.MarchGoal;
import brinetec.condition.RankTask;
import brinetec.condition.PageReadTask;
import brinetec.condition.RepeatCountTask;
import brinetec.config.GameState2;
import brinetec.contract.ContractScreen;
import brinetec.contract.ContractState;
import brinetec.data.DataNode;
import brinetec.dungeon2.Dungeon;
import brinetec.editor.EditorForm;
import brinetec.battle7.EnemyUnit;
import brinetec.village27.FriendApi;
import brinetec.avatar.MainScene;
import brinetec.nickname.NameEditScene;
import brinetec.pet.StoreUtil;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.island.VillageScene;

/**
 * 任务组 —— 由配置节点解析出前置条件、对话、完成条件与奖励。
 *
 * 节点字段：mId、npcId、desc、Dundialog、DunDialogEnd、parent、dialog、
 * condition、dialogEnd、reward、enable。
 */
public final class Quest extends Element {
    /**
     * Sent as "mid" in finishMission requests and used as the ascending sort key by
     * QuestOrderComparator.
     */
    public int missionId;
    public int npcId;
    /** The kind of guide; the city-level tip that GuideManager adds is 502. */
    public int type;
    public TextString dialogText;
    public TextString dunDialogEnd;
    /**
     * When true, QuestEventTask leaves the "reward" node out of its finishMission request.
     */
    public boolean rewardGiven;
    /**
     * Set by QuestEventTask when the quest is shown to the player.
     */
    public boolean completed;
    public GameState2 game;
    /**
     * Parsed from "parent"; in this class only their getArgs text is used, as a prefix in
     * buildText.
     */
    public ObjectList prerequisites;
    /**
     * Holds the "dialog" message plus any enable unlock whose second field is 0 or less;
     * refreshTriggers acts on the type 10 and 11 entries here.
     */
    public ObjectList dialogs;
    /**
     * Parsed from "condition"; every state check and executeActions in this class walk this list
     * in order.
     */
    public ObjectList conditions;
    /**
     * Receives, in this order, the "dialogEnd" message, the parsed "reward" items, then any enable
     * action with a positive or missing second field.
     */
    public ObjectList rewards;
    public boolean visible;
    public TextString description;

    public Quest() {
        this.game = (GameState2) nullElement;
        this.prerequisites = null;
        this.dialogs = null;
        this.conditions = null;
        this.rewards = null;
        // game is replaced with the shared instance right after the null placeholder, so it is set
        // once construction finishes.
        this.game = GameState2.getInstance();
        this.visible = true;
        this.prerequisites = new ObjectList();
        this.description = new TextString();
        this.dialogs = new ObjectList();
        this.conditions = new ObjectList();
        this.rewards = new ObjectList();
    }

    /**
     * Reads every field from the node, and an empty string leaves the matching list untouched.
     * List fields are split on ';' and items whose parser returns null are dropped, so "a;b;c"
     * adds only the parts that parse.
     */
    public final void load(DataNode dn) {
        this.missionId = dn.getInt(new TextString("mId"));
        this.npcId = dn.getInt(new TextString("npcId"));
        this.description = dn.getText(new TextString("desc"));
        this.dialogText = dn.getText(new TextString("Dundialog"));
        this.dunDialogEnd = dn.getText(new TextString("DunDialogEnd"));

        TextString str = null;
        str = dn.getText(new TextString("parent"));
        TextString s = str;
        // Each ';' part becomes one prerequisite; empty text adds none.
        if (s.length() > 0) {
            ObjectList parts = s.split(';');
            int count = parts.size();
            for (int i = 0; i < count; i++) {
                TextString part = (TextString) parts.get(i);
                ActionParser action = ActionParser.parseAction(part);
                if (action != null) {
                    this.prerequisites.add(action);
                }
            }
        }

        str = dn.getText(new TextString("dialog"));
        s = str;
        // The whole dialog text becomes a single MessageAction, with no splitting.
        if (s.length() > 0) {
            MessageAction action = new MessageAction();
            action.text = s;
            this.dialogs.add(action);
        }

        str = dn.getText(new TextString("condition"));
        s = str;
        if (s.length() > 0) {
            ObjectList parts = s.split(';');
            int count = parts.size();
            for (int i = 0; i < count; i++) {
                TextString part = (TextString) parts.get(i);
                ActionParser action = ActionParser.parseAction(part);
                if (action != null) {
                    this.conditions.add(action);
                }
            }
        }

        str = dn.getText(new TextString("dialogEnd"));
        s = str;
        // The closing dialog is placed in the rewards list ahead of the reward items parsed next.
        if (s.length() > 0) {
            MessageAction action = new MessageAction();
            action.text = s;
            this.rewards.add(action);
        }

        str = dn.getText(new TextString("reward"));
        s = str;
        if (s.length() > 0) {
            ObjectList parts = s.split(';');
            int count = parts.size();
            for (int i = 0; i < count; i++) {
                TextString part = (TextString) parts.get(i);
                QuestReward action = QuestReward.parse(part);
                if (action != null) {
                    this.rewards.add(action);
                }
            }
        }

        str = dn.getText(new TextString("enable"));
        s = str;
        if (s.length() > 0) {
            // A "tm:" prefix marks a ListAction, and the three prefix characters are cut off
            // before parsing, so "tm:xyz" parses "xyz".
            if (s.startsWith(new TextString("tm:"))) {
                s = s.substringFrom(3);
                ListAction action = ListAction.parse(s);
                this.rewards.add(action);
            } else {
                // Example: "12" and "12:1" keep the unlock among the rewards, while "12:0" moves
                // it to the dialog list, where refreshTriggers applies it.
                ObjectList parts = s.split(':');
                // 第二段不大于 0 时，解锁动作放入对话阶段而非奖励
                boolean include = true;
                if (parts.size() >= 2) {
                    TextString part = (TextString) parts.get(1);
                    int val = part.toInt();
                    if (val <= 0) {
                        include = false;
                    }
                }
                TextString idStr = (TextString) parts.get(0);
                FlagAction action = FlagAction.parse(idStr);
                // A null parse result is dropped, whichever list it was bound for.
                if (action != null) {
                    if (include) {
                        this.rewards.add(action);
                    } else {
                        this.dialogs.add(action);
                    }
                }
            }
        }

    }

    /**
     * True only when every condition reports ready; an empty list counts as met.
     */
    public final boolean allConditionsMet() {
        int count = this.conditions.size();
        for (int i = 0; i < count; i++) {
            ActionParser action = (ActionParser) this.conditions.get(i);
            boolean ready = action.isReady();
            if (!ready) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first condition in list order that is not ready, or null when all are ready or
     * there are none.
     */
    public final ActionParser firstUnmetCondition() {
        int count = this.conditions.size();
        for (int i = 0; i < count; i++) {
            ActionParser action = (ActionParser) this.conditions.get(i);
            boolean ready = action.isReady();
            if (!ready) {
                return action;
            }
        }
        return null;
    }

    /**
     * With prerequisites, each prerequisite's args are followed by "|" and placed before the
     * description, and condition args follow it, each preceded by "|". Example: prerequisite args
     * "a", description "D" and condition args "c" give "a|D|c" with includePrereq and "D|c"
     * without. Entries with null args are skipped.
     */
    public final TextString buildText(boolean includePrereq) {
        int count;
        int i;
        TextString result;
        if (includePrereq) {
            TextString sep = new TextString("|");
            TextString args = new TextString();
            count = this.prerequisites.size();
            for (i = 0; i < count; i++) {
                ActionParser action = (ActionParser) this.prerequisites.get(i);
                TextString itemArgs = action.getArgs();
                if (itemArgs != null) {
                    args = args.append(itemArgs);
                    args = args.append(sep);
                }
            }
            // The description goes through the user-tag replacement, with the map settings'
            // fallback text, before it is joined.
            result = this.game.replaceUserTags(this.description, true, this.game.mapSettings.fallback);
            result = args.append(result);
            int condCount = this.conditions.size();
            for (i = 0; i < condCount; i++) {
                ActionParser action = (ActionParser) this.conditions.get(i);
                TextString itemArgs = action.getArgs();
                if (itemArgs != null) {
                    result = result.append(sep);
                    result = result.append(itemArgs);
                }
            }
        } else {
            TextString sep = new TextString("|");
            result = this.game.replaceUserTags(this.description, true, this.game.mapSettings.fallback);
            count = this.conditions.size();
            for (i = 0; i < count; i++) {
                ActionParser action = (ActionParser) this.conditions.get(i);
                TextString itemArgs = action.getArgs();
                if (itemArgs != null) {
                    result = result.append(sep);
                    result = result.append(itemArgs);
                }
            }
        }

        return result;
    }

    /**
     * Joins the non-null toText strings of the rewards with "|" and no trailing separator. Entries
     * whose toText returns null, as the QuestReward default does, are skipped, so texts "A", null,
     * "B" give "A|B".
     */
    public final TextString rewardsText() {
        TextString sep = new TextString("|");
        TextString tn = new TextString();
        int count = this.rewards.size();
        for (int i = 0; i < count; i++) {
            QuestReward action = (QuestReward) this.rewards.get(i);
            TextString txPath = action.toText();
            if (txPath != null) {
                if (tn.length() > 0) {
                    tn = tn.append(sep);
                }
                tn = tn.append(txPath);
            }
        }
        return tn;
    }

    /**
     * Only mode 50 conditions are touched; each has its pages marked with the given flag.
     */
    public final void applyMonsterFlag(boolean isActive) {
        int sizeG = this.conditions.size();
        for (int i = 0; i < sizeG; i++) {
            ActionParser condition = (ActionParser) this.conditions.get(i);
            if (condition.mode == 50) {
                PageReadTask monAction = (PageReadTask) condition;
                monAction.markPages(isActive);
            }
        }
    }

    /**
     * Applies unlocks held in the dialog list: type 10 entries call applyFlag, type 11 entries are
     * added to their list, and other types are left alone.
     */
    public final void refreshTriggers() {
        int count = this.dialogs.size();
        for (int i = 0; i < count; i++) {
            QuestReward action = (QuestReward) this.dialogs.get(i);
            if (action.type == 10) {
                FlagAction itemAction = (FlagAction) action;
                itemAction.applyFlag();
            } else if (action.type == 11) {
                ListAction sysAction = (ListAction) action;
                sysAction.addToList();
            }
        }
    }

    /**
     * True if some condition of a handled mode is not ready. Modes 50, 110 and 160 count only when
     * dungeons are enabled, 65 only with flagG, 90 and 100 only with dialog36Enabled, and 183 and
     * 186 only with flagZ. Modes outside the switch never count. QuestEventTask uses the result to
     * enable child 7 of its map.
     */
    public final boolean hasPendingAction() {
        int count = this.conditions.size();
        for (int i = 0; i < count; i++) {
            ActionParser action = (ActionParser) this.conditions.get(i);
            switch (action.mode) {
                case 40: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 50:
                case 110:
                case 160: {
                    if (this.game.configData.dungeonsEnabled && !action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 65: {
                    if (this.game.configData.flagG && !action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 80: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 90:
                case 100: {
                    if (this.game.configData.dialog36Enabled && !action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 170:
                case 180: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 183:
                case 186: {
                    if (this.game.configData.flagZ && !action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 200: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 215: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 400: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 600: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                case 700: {
                    if (!action.isReady()) {
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * For each condition that is not ready, starts the in-game step for its mode, such as opening
     * a dialog scene or setting a dungeon marker. Several unmet conditions each trigger their own
     * step, in list order, and unknown modes are ignored.
     */
    public final void executeActions() {
        int sizeG = this.conditions.size();
        for (int i = 0; i < sizeG; i++) {
            ActionParser condition = (ActionParser) this.conditions.get(i);
            boolean m = condition.isReady();
            if (!m) {
                int mode = condition.mode;
                switch (mode) {
                    case 40: {
                        MarchGoal bAction = (MarchGoal) condition;
                        // A MarchGoal needs the farm sub-screen; when it is absent, scene 4 is
                        // created instead.
                        View2 subLayer = Scene.lookup(bAction.player.dialogLayer, bAction.player.farmSubScreenName, true);
                        if (subLayer != null) {
                            View2 menuLayer = Scene.lookup(bAction.player.dialogLayer, bAction.player.menuViewName, true);
                            // Without the menu view, scene 4 is created and the rest of this case
                            // is skipped.
                            if (menuLayer == null) {
                                bAction.player.dialogLayer.createScene(4, 1, false);
                                break;
                            }
                            ObjectList farms = new ObjectList();
                            int buildingCount = bAction.player.buildingState.buildings.size();
                            for (int j = 0; j < buildingCount; j++) {
                                Building item = (Building) bAction.player.buildingState.buildings.get(j);
                                // A negative target collects every building; otherwise only
                                // buildings whose type count equals the target are collected.
                                if (bAction.target < 0) {
                                    farms.add(item);
                                } else if (item.type.count == bAction.target) {
                                    farms.add(item);
                                }
                            }
                            int farmCount = farms.size();
                            // With enough matching buildings, focusOn is called at the first one
                            // below the capacity minimum, and nothing happens if none is below it.
                            // With too few, the menu view opens the item dialog for the target.
                            if (farmCount >= bAction.count) {
                                for (int j = 0; j < farmCount; j++) {
                                    Building item = (Building) farms.get(j);
                                    if (item.getCapacity() < bAction.minimum) {
                                        VillageScene layer = (VillageScene) Scene.lookup(bAction.player.dialogLayer, bAction.player.farmWorldViewName, true);
                                        layer.focusOn(item.x, item.y);
                                        break;
                                    }
                                }
                            } else {
                                brinetec.village.VillageScene farmLayer = (brinetec.village.VillageScene) menuLayer;
                                farmLayer.showItemDialog(bAction.target);
                            }
                        } else {
                            bAction.player.dialogLayer.createScene(4, 1, false);
                        }
                        break;
                    }
                    case 50: {
                        PageReadTask monAction = (PageReadTask) condition;
                        // The current page is set as a dungeon reward target with a count of -1;
                        // case 110 does the same with the current rank.
                        int dungeon = monAction.currentPage();
                        GiftPanel orderMgr = this.game.dungeonState;
                        orderMgr.setReward(dungeon, -1);
                        break;
                    }
                    case 65: {
                        this.game.dialogLayer.createScene(25, 1, false);
                        break;
                    }
                    case 80: {
                        brinetec.village19.VillageScene chatLayer = new brinetec.village19.VillageScene();
                        chatLayer.openScene(2);
                        TextString kwd = new TextString();
                        FriendApi.searchFriend(kwd);
                        break;
                    }
                    case 90:
                    case 100: {
                        this.game.dialogLayer.createScene(36, 1, false);
                        break;
                    }
                    case 110: {
                        RankTask storyAction = (RankTask) condition;
                        int battle = storyAction.currentRank();
                        GiftPanel menuMgr = this.game.dungeonState;
                        menuMgr.setReward(battle, -1);
                        break;
                    }
                    // Works out how many more runs of the dungeon item are needed to reach the
                    // required count.
                    case 160: {
                        RepeatCountTask tgAction = (RepeatCountTask) condition;
                        GiftPanel taskMgr = this.game.dungeonState;
                        int taskID = tgAction.itemId;
                        int level = tgAction.levelId;
                        // Keys of enemies whose level equals the task's level are collected as
                        // ints. Every enemyLevels slot equal to one of those keys is then counted,
                        // giving the number met per run.
                        Dungeon dungeonItem = (Dungeon) StoreUtil.loadObject(taskMgr.gameData.dungeonData.entries, taskID);
                        ObjectList keys = dungeonItem.enemies.keys();
                        IntList indexList = new IntList();
                        int kl = keys.size();
                        for (int j = 0; j < kl; j++) {
                            TextString key = (TextString) keys.get(j);
                            EnemyUnit dunMonster = (EnemyUnit) dungeonItem.enemies.get(key);
                            if (dunMonster.level == level) {
                                int pVal = key.toInt();
                                indexList.add(pVal);
                            }
                        }
                        int tLevel = dungeonItem.enemyLevels.values.size();
                        int totalCount = 0;
                        for (int j = 0; j < tLevel; j++) {
                            int mLevel = dungeonItem.enemyLevels.getSlot(j);
                            int idxl = indexList.size();
                            for (int lIndex = 0; lIndex < idxl; lIndex++) {
                                int zLevel = indexList.get(lIndex);
                                if (mLevel == zLevel) {
                                    totalCount++;
                                }
                            }
                        }
                        // Example: required 10, 4 already done and 3 per run give (10 - 4 + 3 - 1)
                        // / 3 = 2 runs. With no matching slots no marker is set, which also avoids
                        // dividing by zero.
                        if (totalCount > 0) {
                            // 剩余数量按每轮可遇到的数量向上取整
                            int count = (tgAction.required - tgAction.totalCount + totalCount - 1) / totalCount;
                            this.game.dungeonState.setReward(tgAction.itemId, count);
                        }
                        break;
                    }
                    case 170:
                        // The contract screen opens only when CardScreen.checkPending returns
                        // true. This case starts it at progress 5, while 183 and 186 start it at
                        // 0.
                        if (CardScreen.checkPending()) {
                            ContractScreen nLayer = (ContractScreen) this.game.dialogLayer.createScene(21, 1, false);
                            ContractState progress = new ContractState();
                            progress.set(null, null, 5);
                            nLayer.setTexture(progress);
                        }
                        break;
                    case 180: {
                        this.game.dialogLayer.createScene(5, 1, false);
                        break;
                    }
                    case 183:
                    case 186:
                        if (CardScreen.checkPending()) {
                            ContractScreen nLayer = (ContractScreen) this.game.dialogLayer.createScene(21, 1, false);
                            ContractState progress = new ContractState();
                            progress.set(null, null, 0);
                            nLayer.setTexture(progress);
                        }
                        break;
                    case 200: {
                        this.game.dialogLayer.createScene(5, 1, false);
                        break;
                    }
                    case 215:
                        // Cases 215, 600 and 700 create their screen object directly and pass it a
                        // null listener.
                        NameEditScene cLayer = new NameEditScene();
                        cLayer.setCallback((Listener) null);
                        break;
                    case 400: {
                        this.game.dialogLayer.createScene(6, 1, false);
                        break;
                    }
                    case 600:
                        MainScene scene = new MainScene();
                        scene.enter((Listener) null);
                        break;
                    case 700: {
                        EditorForm view = new EditorForm();
                        view.setListener((Listener) null);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
