/*
 * Keeps the village worship data: the per-level table built by applyWorshipCost, and the player's
 * level, exp and daily friend quota in a SecureIntList. It also keeps two id sets, one for friends
 * the player has worshipped and one for friends who worshipped the player. applyWorshipCost must
 * run before loadProgress, because loadProgress ends in selectLast, which picks current from items
 * by level. checkWorship and canWorship turn this state into the 0 or negative codes the worship
 * screens use. applyToBoard maps level exp onto an animation frame.
 */
package brinetec.worship;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.player.PlayerCache;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;
import brinetec.village40.WorshipInfo;
import brinetec.village40.WorshipItem;

// 膜拜数据
public final class WorshipData extends Element {
    // 类型: WorshipItem
    // 功能: 当前等级的村庄数据
    public WorshipItem current;

    // 类型: WorshipData
    public WorshipData next;

    // 类型: ObjectList(<WorshipItem>)
    // 功能: 村庄数据 "Items"
    public ObjectList items;

    // 类型: ObjectMap(key<TextString>, value<TextString>)
    // 功能: 我膜拜过的好友VUID
    public ObjectMap friendVuIds;

    // 类型: ObjectMap(key<TextString>, value<TextString>)
    // 功能: 膜拜过我的好友VUID
    public ObjectMap vuIdFrom;

    // 类型: int
    // 功能: 上次更新时间
    public int lastDateline;

    // 类型: int
    // 功能: 膜拜次数
    public int worshipTimes;

    // 类型: int
    // 功能: 今天副本增加经验的次数
    public int dunExpTimes;

    // 类型: int
    // 功能: 今天膜拜次数
    public int wTimes;

    // 数组: SecureIntList(int)
    // 功能: 防作弊变量
    // 索引0: 村庄等级经验
    // 索引1: 村庄等级
    // 索引2: 今天可膜拜好友数
    public SecureIntList counters;

    /**
     * counters gets its 3 slots here because the getters read index 0 (exp), 1 (level) and 2
     * (friend quota) even before any load.
     */
    public WorshipData() {
        this.counters = new SecureIntList();
        this.counters.setSize(3);
        // The list and both maps exist from the start because the loaders clear them before
        // filling them, and the query methods read their sizes.
        this.items = new ObjectList();
        this.friendVuIds = new ObjectMap();
        this.vuIdFrom = new ObjectMap();
    }

    // 根据升级经验设置村庄动画帧
    public static void applyToBoard(final WorshipData _wd, final Board board) {
        // 初始化
        int level = 0;

        // Nothing happens until the animation has loaded. After that, mapRange is given the exp,
        // upLevelExp and the last frame index to choose the frame.
        if (board.animation.isLoaded()) {
            final int lastFrame = board.animation.frames.size() - 1;

            // An upLevelExp of 0 keeps frame 0, so mapRange is never called with a zero upper
            // bound.
            if (_wd.current.upLevelExp != 0) {
                level = MathUtil.mapRange(_wd.getWLevelExp(), 0, 0, _wd.current.upLevelExp, lastFrame);
            }
            // setFrame is skipped when the board is already on that frame.
            if (board.frame != level) {
                board.setFrame(level);
            }
        }
    }

    public final int getWLevel() {
        // Level, exp and quota are only read and written through the SecureIntList slots listed on
        // the field; no plain int copy is kept.
        return this.counters.get(1);
    }

    public final void setWLevel(final int _level) {
        this.counters.set(1, _level);
    }

    public final int getWLevelExp() {
        return this.counters.get(0);
    }

    public final void setWLevelExp(final int _exp) {
        this.counters.set(0, _exp);
    }

    // 获取今天可膜拜好友数量
    public final int getFriendWorshipNum() {
        return this.counters.get(2);
    }

    /**
     * 判断是否已膜拜
     *
     * @param _vuId
     * @return true - 已膜拜
     * <p/>
     * false - 未膜拜
     */
    public final boolean hasWorshipped(final int _vuId) {
        // Ids are stored as text, so 101 is looked up as "101". This matches the keys loadProgress
        // splits out of the vuId field.
        final TextString idText = TextString.ofInt(_vuId);
        if (this.friendVuIds.containsKey(idText)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前村庄的副本经验加成
     *
     * @return 经验加成
     */
    public final int getDungeonExpRatio() {
        // Returns 0 until selectLast has set current.
        if (this.current != null) {
            return this.current.dungeonExpRatio;
        }
        return 0;
    }

    /**
     * 检查是否可膜拜指定的好友
     *
     * @param _vuId
     * @return 0 - 可以膜拜
     * -3 - 非好友
     * -4 - 已膜拜
     * -5 - 次数不足
     */
    public final int checkWorship(final int _vuId) {
        // 是否好友
        if (!GameState.getInstance().dataStore.isFriend(_vuId)) {
            // The checks run in the order friend, quota, already worshipped. A friend who was
            // already worshipped once the quota is full gets -5 rather than -4.
            return -3;
        }

        // 剩余次数
        if (this.friendVuIds.size() >= this.getFriendWorshipNum()) {
            // Every id in friendVuIds counts against the quota, so with a quota of 3 and three ids
            // stored, any friend returns -5.
            return -5;
        }

        // 判断是否已膜拜过
        if (this.hasWorshipped(_vuId)) {
            return -4;
        }

        return 0;
    }

    /**
     * 检测是否可膜拜
     *
     * @return 0 - OK
     * -1 - 当前村庄数据为空
     * -2 - next为空
     * -3 - 非好友
     * -4 - 已膜拜
     * -5 - 次数不足
     */
    public final int canWorship(final int _vuId) {
        // -1 and -2 are returned before any friend check, so the code reports the first missing
        // piece of data.
        if (this.current == null) {
            return -1;
        }
        if (this.next == null) {
            return -2;
        }

        // The friend check here uses the guild data's current uid, not _vuId, and an empty guild
        // cache also gives -3. Only after these checks is _vuId passed to checkWorship.
        final PlayerCache guild = GameState2.getInstance().guildData;
        if (!guild.isEmpty()) {
            // 是否好友
            if (!GameState.getInstance().dataStore.isFriend(guild.current.uid)) {
                return -3;
            }
        } else {
            return -3;
        }

        return this.checkWorship(_vuId);
    }

    /**
     * 按村庄等级选择当前村庄数据
     *
     * @return
     */
    public final boolean selectLast() {
        // Level 1 picks index 0 and level 3 picks index 2. items must already hold the table, so
        // applyWorshipCost has to have run first.
        int index = this.getWLevel() - 1;
        this.current = (WorshipItem) this.items.get(index);
        return true;
    }

    /**
     * 获取今天剩余可膜拜好友数量
     *
     * @return
     */
    public final int getRemainingFriendWorship() {
        int remaining = this.getFriendWorshipNum() - this.friendVuIds.size();
        // The result is clamped at 0, so a quota of 5 with 7 stored ids gives 0, not -2.
        if (remaining < 0) remaining = 0;
        return remaining;
    }

    /**
     * 解析膜拜配置数据
     *
     * @param _node
     */
    public final boolean applyWorshipCost(final DataNode _node) {
        // worshipTimes and the friend quota only change when their fields are present; otherwise
        // the old values stay.
        final TextString fieldName = new TextString("worshipTimes");
        if (_node.has(fieldName)) {
            this.worshipTimes = _node.getInt(fieldName);
        }

        // 今天可膜拜好友数
        fieldName.setValue("friendWorshipNum");
        if (_node.has(fieldName)) {
            int friendWorshipNum = _node.getInt(fieldName);
            this.counters.set(2, friendWorshipNum);
        }

        // 村庄数据 "Items"
        this.items.clear();
        // The table is cleared even when Items is missing, which leaves no levels to select. Both
        // outcomes return true.
        fieldName.setValue("Items");
        if (_node.has(fieldName)) {
            final DataArray itemNodes = _node.getArray(fieldName);
            final int size = itemNodes.size();
            DataNode itemNode;
            for (int i = 0; i < size; i++) {
                itemNode = itemNodes.getNode(i);
                WorshipItem item = new WorshipItem();
                TextString key = new TextString("name");     // 村庄名称
                item.name = itemNode.getText(key);
                key.setValue("wLevel");                      // 村庄等级
                item.wLevel = itemNode.getInt(key);
                key.setValue("upLevelExp");                  // 升级经验
                item.upLevelExp = itemNode.getInt(key);
                key.setValue("dungeonExpRatio");             // 副本经验加成
                item.dungeonExpRatio = itemNode.getInt(key);
                key.setValue("reputationFriend");            // 声望（好友）
                item.reputationFriend = itemNode.getInt(key);
                key.setValue("moneyFriend");                 // 金钱（好友）
                item.moneyFriend = itemNode.getInt(key);
                key.setValue("worshipExpFriend");            // 膜拜经验（好友）
                item.worshipExpFriend = itemNode.getInt(key);

                item.rewards = new ObjectList();
                // Each level gets exactly three rewards, r = 1 to 3, with levels 0 to 2. Their
                // keys are built by appending r, such as reward1, expense1 and worshipExp1.
                for (int r = 1; r <= 3; r++) {
                    WorshipInfo reward = new WorshipInfo();
                    reward.level = r - 1;
                    key.setValue("reward");
                    final TextString rewardKey = key.appendInt(r);
                    // The reward text is split on ';' into a coin entry and then an exp entry, and
                    // each is split on ':' to keep the number after it. For example, x:100;y:20
                    // gives 100 coins and 20 exp.
                    final ObjectList rewardList = itemNode.getText(rewardKey).split(';');
                    final TextString coinEntry = (TextString) rewardList.get(0);
                    final TextString expEntry = (TextString) rewardList.get(1);
                    reward.bonusCoins = ((TextString) coinEntry.split(':').get(1)).toInt();
                    reward.bonusExp = ((TextString) expEntry.split(':').get(1)).toInt();

                    rewardKey.setValue("expense");
                    final TextString expenseKey = rewardKey.appendInt(r);
                    final TextString expense = itemNode.getText(expenseKey);
                    final TextString yueLi = new TextString("YueLi");
                    final TextString diamond = new TextString("Diamond");
                    // The expense text has the form type:value. YueLi fills foodCost and Diamond
                    // fills goldCost, with the other cost set to 0. Any other type sets neither
                    // field here.
                    final ObjectList v = expense.split(':');
                    final TextString costType = (TextString) v.get(0);
                    final TextString costValue = (TextString) v.get(1);
                    if (costType.equalsText(yueLi)) {
                        // 阅历
                        reward.foodCost = costValue.toInt();
                        reward.goldCost = 0;
                    } else if (costType.equalsText(diamond)) {
                        // 钻石
                        reward.foodCost = 0;
                        reward.goldCost = costValue.toInt();
                    }

                    expenseKey.setValue("worshipExp");
                    key = expenseKey.appendInt(r);
                    reward.index = itemNode.getInt(key);

                    switch (r) {
                        case 1:
                            // The label text is chosen by r; any r other than 1 or 2 uses 1489292.
                            reward.label = WorshipText.getString(1489289);
                            break;
                        case 2:
                            reward.label = WorshipText.getString(1489295);
                            break;
                        default:
                            reward.label = WorshipText.getString(1489292);
                            break;
                    }

                    item.rewards.add(reward);
                }
                this.items.add(item);
            }
            return true;
        }
        return true;
    }

    /**
     * 解析村庄信息
     *
     * @param _node
     * @return true - 成功
     * <p/>
     * false - 失败
     */
    public final boolean loadProgress(final DataNode _node) {
        // A null node returns false and changes nothing; any other node returns true.
        boolean success = false;
        if (_node != null) {
            final TextString fieldName = new TextString("wLevel");  // 字段名称字符串

            // 村庄当前等级
            if (_node.has(fieldName)) {
                // Level and exp go into counters slots 1 and 0, and absent fields keep their
                // previous values.
                this.setWLevel(_node.getInt(fieldName));
            }

            // 村庄升级经验
            fieldName.setValue("wLevelExp");
            if (_node.has(fieldName)) {
                this.setWLevelExp(_node.getInt(fieldName));
            }

            fieldName.setValue("lastDateline");
            if (_node.has(fieldName)) {
                this.lastDateline = _node.getInt(fieldName);
            }

            fieldName.setValue("wTimes");
            if (_node.has(fieldName)) {
                this.wTimes = _node.getInt(fieldName);
            }

            fieldName.setValue("dunExpTimes");
            if (_node.has(fieldName)) {
                this.dunExpTimes = _node.getInt(fieldName);
            }

            fieldName.setValue("vuId"); // "vuId" - 我膜拜过的好友
            // Both id maps are cleared even when their field is absent, so a reply without the
            // field leaves that set empty.
            this.friendVuIds.clear();
            if (_node.has(fieldName)) {
                TextString idText = _node.getText(fieldName);
                int len = idText.length();
                if (len > 0) {
                    // The field is a comma list: 101,202 gives keys 101 and 202, each mapped to
                    // itself. Repeated ids collapse into one key, and an empty string adds
                    // nothing.
                    ObjectList idList = idText.split(',');
                    int idsNum = idList.size();
                    for (int j = 0; j < idsNum; j++) {
                        idText = (TextString) idList.get(j);
                        this.friendVuIds.putValue(idText, idText);
                    }
                }
            }

            fieldName.setValue("vuIdFrom"); // "vuIdFrom" - 膜拜过我的好友
            this.vuIdFrom.clear();
            if (_node.has(fieldName)) {
                TextString idText = _node.getText(fieldName);
                int len = idText.length();
                if (len > 0) {
                    ObjectList idList = idText.split(',');
                    int idsNum = idList.size();
                    for (int j = 0; j < idsNum; j++) {
                        idText = (TextString) idList.get(j);
                        this.vuIdFrom.putValue(idText, idText);
                    }
                }
            }

            // selectLast runs last so that current matches the level just loaded.
            this.selectLast();
            success = true;
        }
        return success;
    }
}
