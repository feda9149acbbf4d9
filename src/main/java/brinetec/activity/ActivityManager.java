/*
 * Tracks daily target activities and the score tiers they unlock. loadRewards builds the activity
 * entries and tier thresholds from a config node; loadProgress then fills each count from saved
 * data or from live game state and recomputes the tier states; addProgress and setProgress change
 * counts as the player acts. The score is the sum of each entry's count times its per-completion
 * score, and updateRewardStates compares that sum and rewardProgress with each tier's threshold so
 * that findReward and isActive can read the result. Counts raised by addProgress are queued in
 * pendingRewards and sent to the server by submitPending, straight away when autoSubmit is set.
 */
package brinetec.activity;

import brinetec.base.Element;
import brinetec.requests.ServerRequests;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.village8.ClickOrderComparator;
import brinetec.villageupgrade.TaskState;

/**
 * Daily target activity progress and reward tiers.
 */
public final class ActivityManager extends Element {

    // Activity entries keyed by their name
    public ObjectRegistry rewardEntries;
    // Reward tiers keyed by their score threshold
    public ObjectRegistry rewardTiers;
    // Pending completed items that need server sync
    public ObjectMap pendingRewards;
    // Reward progress from the loaded data
    public int rewardProgress;
    /**
     * Set true by loadProgress when it receives a data node and false when it receives null.
     */
    public boolean loaded;
    // Auto-send updates after score updates (default true)
    public boolean autoSubmit;
    // Progress is only counted while this is positive
    public int rewardLevel;

    /**
     * These activity names are the keys into rewardEntries and the values that addProgress and
     * loadProgress compare with entry.name, so they must match the "name" strings in the loaded
     * items exactly, including case as in "YueLi" and "Gold".
     */
    public TextString catchPetKey;
    public TextString goldTradeKey;
    public TextString collMoneyKey;
    public TextString collGoodsKey;
    public TextString dungeonKey;
    public TextString upPetGiftKey;
    public TextString arenaKey;
    public TextString dungeonHighKey;
    public TextString manaTradeKey;
    public TextString gemKey;
    public TextString hunterPetKey;
    public TextString sendTradeKey;
    public TextString acceptTradeKey;
    public TextString feedPetKey;
    public TextString dayLotteryKey;
    public TextString manaFreeKey;
    public TextString strengthenPetKey;
    public TextString upTechKey;
    public TextString yueLiKey;
    public TextString goldKey;
    public TextString trainKey;
    public TextString worshipKey;
    public TextString lookupKey;
    public TextString magicspaceKey;
    public TextString escortKey;
    public TextString interceptKey;
    public TextString furnaceKey;

    /**
     * Starts with empty registries, an empty pending map and autoSubmit on; rewardLevel stays 0,
     * so addProgress and setProgress do nothing until rewardLevel is made positive.
     */
    public ActivityManager() {
        this.rewardEntries = null;
        this.rewardTiers = null;
        this.pendingRewards = null;
        this.loaded = false;
        this.autoSubmit = true;
        this.rewardEntries = new ObjectRegistry();
        this.rewardTiers = new ObjectRegistry();
        this.pendingRewards = new ObjectMap();
        this.catchPetKey = new TextString("catchPet");
        this.goldTradeKey = new TextString("goldTrade");
        this.collMoneyKey = new TextString("collMoney");
        this.collGoodsKey = new TextString("collGoods");
        this.dungeonKey = new TextString("dungeon");
        this.upPetGiftKey = new TextString("upPetGift");
        this.arenaKey = new TextString("arena");
        this.dungeonHighKey = new TextString("dungeonHigh");
        this.manaTradeKey = new TextString("manaTrade");
        this.gemKey = new TextString("gem");
        this.hunterPetKey = new TextString("hunterPet");
        this.sendTradeKey = new TextString("sendTrade");
        this.acceptTradeKey = new TextString("acceptTrade");
        this.feedPetKey = new TextString("feedPet");
        this.dayLotteryKey = new TextString("dayLottery");
        this.manaFreeKey = new TextString("manaFree");
        this.strengthenPetKey = new TextString("strengthenPet");
        this.upTechKey = new TextString("upTech");
        this.yueLiKey = new TextString("YueLi");
        this.goldKey = new TextString("Gold");
        this.trainKey = new TextString("train");
        this.worshipKey = new TextString("worship");
        this.lookupKey = new TextString("lookup");
        this.magicspaceKey = new TextString("magicspace");
        this.escortKey = new TextString("escort");
        this.interceptKey = new TextString("intercept");
        this.furnaceKey = new TextString("furnace");
    }

    /** Opens the activity reward window, as the village menu's pick 5 does. */
    public static void open() {
        brinetec.menu.ActionHandler.openFeature(5);
    }

    /**
     * Check reward tiers and mark which have been reached.
     * Updates each tier state based on current score.
     */
    public final void updateRewardStates() {
        // Tier states are 0 when the threshold is above the current score, 2 when it is reached
        // and at or below rewardProgress, and 1 when it is reached but above rewardProgress. For
        // example, with a score of 50 and rewardProgress 30, tiers 20, 40 and 60 get states 2, 1
        // and 0.
        int currentScore = earnedScore();
        int tierCount = this.rewardTiers.list.size();

        for (int i = 0; i < tierCount; i++) {
            TaskState tier = (TaskState) this.rewardTiers.getAt(i);
            if (tier.count > currentScore) {
                tier.value = 0;
            } else if (tier.count <= this.rewardProgress) {
                tier.value = 2;
            } else {
                tier.value = 1;
            }
        }
    }

    /**
     * Update activity progress counter.
     *
     * @param activity TextString identifier (e.g., "catchPet")
     * @param amount Progress to add
     *
     * Does nothing unless rewardLevel is positive. Prevents progress
     * beyond max times. Tracks pending completions for server sync.
     * If autoSubmit is set, submits immediately.
     */
    public final void addProgress(TextString activity, int amount) {
        // When rewardLevel is 0 or negative the call does nothing: no count changes, nothing is
        // queued and nothing is submitted.
        if (this.rewardLevel > 0) {
            var game = GameState2.getInstance();
            // Looks the entry up by the activity name under which loadRewards registered it.
            var entry = (RewardEntry) this.rewardEntries.getByKey(activity);

            // Special handling for activities tracked in game state (not server array)
            if (entry.name.contentEquals(this.dayLotteryKey)) {
                entry.setCount(game.playerData.attributes.get(16));
            } else if (entry.name.contentEquals(this.goldTradeKey)) {
                entry.setCount(game.playerData.attributes.get(14));
            } else if (entry.name.contentEquals(this.arenaKey)) {
                entry.setCount(game.arenaData.stats.getTimes());
            } else if (entry.name.contentEquals(this.manaTradeKey)) {
                entry.setCount(game.playerData.attributes.get(15));
            } else if (entry.name.contentEquals(this.worshipKey)) {
                entry.setCount(game.wishState.worshipTimes);
            } else if (entry.name.contentEquals(this.lookupKey)) {
                entry.setCount(game.wishState.friendVuIds.size());
            } else if (entry.name.contentEquals(this.escortKey)) {
                entry.setCount(game.escortState.escortTimes);
            } else if (entry.name.contentEquals(this.interceptKey)) {
                entry.setCount(game.escortState.robTimes);
            } else if (entry.name.contentEquals(this.furnaceKey)) {
                // Furnace counts as 0 or 1, and is 1 whenever doorId is non-zero.
                if (game.furnaceTable.doorId == 0)
                    entry.setCount(0);
                else
                    entry.setCount(1);
            } else {
                // Regular activity: increment and track
                int currentCount = entry.getCount();
                int maxTimes = entry.getTimesMax();
                // Only a count below the max is increased, but the addition can overshoot it. For
                // example, max 5, count 4 and amount 3 give 7, which the cap below lowers to 5.
                if (currentCount < maxTimes) {
                    entry.setCount(currentCount + amount);
                    // An activity is queued once. Later increments change the same RewardEntry
                    // object, so submitPending sends its latest count.
                    if (!this.pendingRewards.containsKey(activity))
                        this.pendingRewards.putValue(activity, entry);
                }
            }

            // Cap at max times
            int count = entry.getCount();
            int maxTimes = entry.getTimesMax();
            // The cap also clamps counts taken from game state, so a state value above timesMax is
            // stored as timesMax.
            if (count > maxTimes)
                entry.setCount(maxTimes);

            // Submits every queued entry, not only this one; with autoSubmit off the queue grows
            // until submitPending is called. Tier states are not recomputed here, so findReward
            // sees new counts only after updateRewardStates runs.
            if (autoSubmit)
                submitPending();
        }
    }

    /** Sets an activity's count from a server record (capped at its max) rather than adding to it. */
    public final void setProgress(TextString activity, int count) {
        // Overwrites the count instead of adding to it and ignores unknown names. It neither
        // queues the entry nor submits, so submitPending does not send this count.
        if (this.rewardLevel > 0) {
            var entry = (RewardEntry) this.rewardEntries.getByKey(activity);
            if (entry != null) {
                entry.setCount(Math.min(count, entry.getTimesMax()));
            }
        }
    }

    /**
     * Parse reward data.
     *
     * @param data node with "items" (activity list) and "reward" (tier list)
     * @return true if data was given
     *
     * Expected structure:
     * {
     *   "items": [{item, name, timesMax, score, index}, ...],
     *   "reward": [{actPercent, reward: "key:value;..."}, ...]
     * }
     */
    public final boolean loadRewards(DataNode data) {
        boolean result;
        if (data != null) {
            // One key object is reset to each top-level field name, and later it is reassigned for
            // each tier.
            var key = new TextString("");

            // Parse "items" array
            key.setValue("items");
            // rewardEntries is not cleared first, and a missing "items" array leaves it as it was.
            DataArray itemsArray = data.getArray(key);
            if (itemsArray != null) {
                int i;
                DataNode elem;
                RewardEntry entry;
                ObjectList entries = new ObjectList();
                int size = itemsArray.size();
                for (i = 0; i < size; i++) {
                    elem = itemsArray.get(i);
                    entry = new RewardEntry();
                    if (elem != null) {
                        entry.item = elem.getString(new TextString("item"));
                        entry.name = elem.getString(new TextString("name"));
                        int value = elem.getInt(new TextString("timesMax"));
                        // Slot 0 holds timesMax and slot 1 holds score, the slots read by
                        // getTimesMax and getScore. Slot 2, the count, is filled later by
                        // loadProgress, addProgress or setProgress.
                        entry.counters.set(0, value);
                        value = elem.getInt(new TextString("score"));
                        entry.counters.set(1, value);
                        entry.index = elem.getInt(new TextString("index"));
                        // The stored index is the given one less 101, so 101 becomes 0 and 105
                        // becomes 4.
                        entry.index = entry.index - 101;
                    }
                    entries.add(entry);
                }

                // Sorting before registering fixes the registry's positional order, and that is
                // the order the getAt loops in earnedScore, maxScore and loadProgress walk.
                Sorter.sort(entries, new ClickOrderComparator(), false);

                for (i = 0; i < size; ++i) {
                    entry = (RewardEntry) entries.get(i);
                    this.rewardEntries.register(entry, entry.name);
                }
            }

            // Parse "reward" array (tier thresholds)
            key.setValue("reward");
            DataArray rewardsArray = data.getArray(key);
            if (rewardsArray != null) {
                int size = rewardsArray.size();
                for (int i = 0; i < size; i++) {
                    DataNode elem = rewardsArray.get(i);
                    TaskState tier = new TaskState();
                    if (elem != null) {
                        tier.count = elem.getInt(new TextString("actPercent"));
                        TextString rewardStr = elem.getString(new TextString("reward"));

                        // The reward string is split on ';' into pairs, and each pair is split on
                        // ':' into key and value. For example, "a:1;b:2" gives two map entries, a
                        // to 1 and b to 2.
                        ObjectList items = rewardStr.split(';');
                        int size2 = items.size();
                        for (int i2 = 0; i2 < size2; i2++) {
                            ObjectList itemParts = ((TextString) items.get(i2)).split(':');
                            TextString partKey = (TextString) itemParts.get(0);
                            TextString partValue = (TextString) itemParts.get(1);
                            tier.entries.put(partKey, partValue);
                        }
                    }
                    // level is the tier's position in the "reward" array, and it is set even when
                    // the element is null.
                    tier.level = i;
                    // Tiers are keyed by their threshold as text, so an actPercent of 40 is
                    // registered under "40".
                    key = TextString.ofInt(tier.count);
                    this.rewardTiers.register(tier, key);
                }
            }

            // Returns true for any non-null node, even one holding neither array.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The earned score is the sum of count times score over all entries. For example, counts 3 and
     * 2 with scores 5 and 10 give 3×5 + 2×10 = 35. updateRewardStates compares this sum with the
     * tier thresholds.
     */
    public final int earnedScore() {
        int totalScore = 0;
        int entryCount = this.rewardEntries.list.size();
        for (int i = 0; i < entryCount; i++) {
            var entry = (RewardEntry) this.rewardEntries.getAt(i);
            int count = entry.getCount();
            int score = entry.getScore();
            totalScore += score * count;
        }
        return totalScore;
    }

    /** Whether a reached reward tier waits to be claimed (the village shows its hint 42 then). */
    public final boolean isActive() {
        // Reads the stored tier states, so it reflects counts only as of the last
        // updateRewardStates call.
        return findReward(false) != null;
    }

    /**
     * Find a reward tier by state.
     *
     * Returns the first tier not yet reached when firstOfType is set,
     * otherwise the first tier reached but above the reward progress.
     */
    public final TaskState findReward(boolean firstOfType) {
        // Scans the tiers in registration order, which is the order of the "reward" array. Returns
        // null when no tier has the requested state, which includes the case where no tiers are
        // loaded.
        int tierCount = this.rewardTiers.list.size();
        for (int i = 0; i < tierCount; i++) {
            var tier = (TaskState) this.rewardTiers.getAt(i);
            if (firstOfType) {
                if (tier.value == 0)
                    return tier;
            } else {
                if (tier.value == 1)
                    return tier;
            }
        }
        return null;
    }

    /**
     * Load saved progress from the given data.
     *
     * Some counts are taken from game state instead.
     * Caps values at max times.
     */
    public final void loadProgress(DataNode data) {
        int i;
        RewardEntry entry;
        if (data != null) {
            // loaded is set before any parsing, so it is true even when the node holds no usable
            // fields.
            this.loaded = true;
            var game = GameState2.getInstance();

            var key = new TextString("");
            key.setValue("rewardProgress");
            // A missing rewardProgress keeps the previous value; it is not reset to 0.
            if (data.has(key)) {
                this.rewardProgress = data.getInt(key);
            }

            // Walks only the entries that loadRewards registered, so with none registered just
            // rewardProgress is loaded.
            int size = this.rewardEntries.list.size();
            for (i = 0; i < size; i++) {
                entry = (RewardEntry) this.rewardEntries.getAt(i);
                // These are the same nine game-state activities as in addProgress. Every other
                // entry reads its count from the data field named after the entry.
                if (entry.name.contentEquals(this.dayLotteryKey)) {
                    entry.setCount(game.playerData.attributes.get(16));
                } else if (entry.name.contentEquals(this.goldTradeKey)) {
                    entry.setCount(game.playerData.attributes.get(14));
                } else if (entry.name.contentEquals(this.arenaKey)) {
                    entry.setCount(game.arenaData.stats.getTimes());
                } else if (entry.name.contentEquals(this.manaTradeKey)) {
                    entry.setCount(game.playerData.attributes.get(15));
                } else if (entry.name.contentEquals(this.worshipKey)) {
                    entry.setCount(game.wishState.worshipTimes);
                } else if (entry.name.contentEquals(this.lookupKey)) {
                    entry.setCount(game.wishState.friendVuIds.size());
                } else if (entry.name.contentEquals(this.escortKey)) {
                    entry.setCount(game.escortState.escortTimes);
                } else if (entry.name.contentEquals(this.interceptKey)) {
                    entry.setCount(game.escortState.robTimes);
                } else if (entry.name.contentEquals(this.furnaceKey)) {
                    if (game.furnaceTable.doorId == 0)
                        entry.setCount(0);
                    else
                        entry.setCount(1);
                } else if (data.has(entry.name)) {
                    entry.setCount(data.getInt(entry.name));
                }

                // Cap at max
                int count  = entry.getCount();
                int maxTimes = entry.getTimesMax();
                if (count > maxTimes)
                    entry.setCount(maxTimes);
            }
            // Recomputes the tier states from the new counts and rewardProgress so that findReward
            // and isActive reflect them.
            updateRewardStates();
        } else {
            loaded = false;
        }
    }

    /**
     * The highest reachable score is the sum of timesMax times score over all entries. For
     * example, maxima 5 and 2 with scores 10 and 20 give 50 + 40 = 90.
     */
    public final int maxScore() {
        int totalMax = 0;
        int entryCount = this.rewardEntries.list.size();
        for (int i = 0; i < entryCount; i++) {
            var entry = (RewardEntry) this.rewardEntries.getAt(i);
            int score = entry.getScore();
            int max = entry.getTimesMax();
            totalMax += max * score;
        }
        return totalMax;
    }

    /**
     * Submit pending completed activities to server.
     *
     * Sends count updates for all activities that increased, then
     * clears the pending list. If a refresh is needed, refreshes instead.
     */
    public final void submitPending() {
        var game = GameState2.getInstance();
        // While a refresh is needed nothing is sent and pendingRewards is kept, so the queued
        // counts go out on a later call.
        if (game.needsRefresh()) {
            var serverRequests = game.mapNodes.serverRequests;
            ServerRequests.refreshManor();
            return;
        }
        // An empty queue sends nothing.
        if (this.pendingRewards.size() > 0) {
            var serverRequests = game.mapNodes.serverRequests;
            var pending = this.pendingRewards;

            var instance = GameState2.getInstance();
            var eventId = new TextString("villagecp");
            var category = new TextString("dailytarget");
            var action = new TextString("update");

            // The payload has the shape {"items": {activityName: count, ...}}, with one field per
            // queued activity holding its current, already capped count.
            var payload = new DataNode();
            var itemsNode = new DataNode();
            int count = pending.size();
            ObjectList keys = pending.keys();
            for (int i = 0; i < count; i++) {
                var key = (TextString) keys.get(i);
                var entry = (RewardEntry) pending.getValue(key);
                itemsNode.put(key, entry.getCount());
            }

            var key = new TextString();
            key.setValue("items");
            payload.put(key, itemsNode);

            var globalState = GameState.getInstance();
            // Sent to GameState's server host under villagecp/dailytarget/update with request code
            // 1092.
            instance.mapNodes.sendRequest(globalState.serverHost, eventId, category, action, 1092, payload, true, true, false, null);

            // The queue is cleared once sendRequest returns; nothing here queues the entries again
            // if the request fails.
            this.pendingRewards.clear();
        }
    }
}
