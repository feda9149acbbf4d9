/*
 * Keeps the player's mentorship data: a registry of MentorUser records keyed by uid text, a
 * registry of MentorEntry records keyed by mentorship id text, and mentoring config such as ally
 * level bounds and level rewards. parseConfig fills the config and the sorted reward list.
 * parseMentorData merges a server snapshot, parsing users before mentorships so each entry can
 * resolve its users. The query methods scan the mentorships for entries where the player, matched
 * by playerData.uid, is master or apprentice, and filter on status 1 or 2. After a merge it
 * updates mission state and saves quest groups whose conditions use mode 165.
 */
package brinetec.mentor;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.mentor2.MentorRequests;
import brinetec.mentor3.MentorEntryHandler;
import brinetec.quest.QuestEntry;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MentorManager extends Element {
    /**
     * Read from the ALv config array, index 0 for min and index 1 for max; allyLvMax caps the
     * levels that MentorEntry.sumLevels adds.
     */
    public int allyLvMax;
    public int allyLvMin;
    /**
     * Keyed by the uId string; entries are reloaded in place, so the user references held by
     * MentorEntry keep pointing at current data.
     */
    public ObjectRegistry mentorUsers;
    /**
     * Read from the MLv config key.
     */
    public int mentorLv;
    public ObjectRegistry mentorships;
    public int myMentorLv;
    /**
     * lv and diamond come from Chushi's Lv and rewardA.Diamond; rewards holds one MentorReward per
     * rewardM key and is cleared and rebuilt whenever Chushi is present.
     */
    public int lv;
    public int diamond;
    public ObjectList rewards;
    /**
     * Read from the MinDays config key.
     */
    public int minDays;
    /** Quick recruiting: how long one run lasts, in seconds (MentorScene), and when the running one ends. */
    public int capacity;
    public int endTime;

    /**
     * Needs player level 60 or higher, so level 59 returns false.
     */
    public static boolean isUnlocked() {
        GameState2 state = GameState2.getInstance();
        return state.playerData.getLevel() >= 60;
    }

    /**
     * Both registries and the reward list are always non-null after construction, and a quick
     * recruit lasts 10 seconds.
     */
    public MentorManager() {
        this.mentorships = null;
        this.mentorUsers = null;
        this.rewards = null;
        this.mentorships = new ObjectRegistry();
        this.mentorUsers = new ObjectRegistry();
        this.rewards = null;
        this.rewards = new ObjectList();
        this.capacity = 10;
    }

    /**
     * @return Mentorships in which the player is the master, filtered by `type`:
     *         0 - all mentorships.
     *         1 - mentorships with status 1.
     *         2 - mentorships with status 2.
     */
    public final ObjectList getByType(int type) {
        GameState2 gameState = GameState2.getInstance();
        ObjectList result = new ObjectList();
        int count = this.mentorships.list.size();
        for(int i = 0; i < count; ++i) {
            MentorEntry mentorEntry = (MentorEntry)this.mentorships.getAt(i);
            if(mentorEntry.masterUid == gameState.playerData.uid) {
                boolean acceptable = false;
                // Any other type leaves acceptable false, so it yields an empty list.
                switch(type) {
                    case 0:
                    acceptable = true;
                    break;

                    case 1:
                    acceptable = mentorEntry.status == 1;
                    break;

                    case 2:
                    acceptable = mentorEntry.status == 2;
                }

                if(acceptable) {
                    result.add(mentorEntry);
                }
            }
        }

        return result;
    }

    /**
     * Always returns true, including for null data; fields whose keys are absent keep their
     * previous values.
     */
    public final boolean parseConfig(DataNode data) {
        if(data == null) {
            return true;
        }

        TextString key = new TextString();
        key.setValue("MLv");
        if(data.has(key)) {
            this.mentorLv = data.getInt(key);
        }

        key.setValue("ALv");
        if(data.has(key)) {
            DataArray allyLevels = data.getArray(key);
            if(allyLevels != null) {
                // Only the first two elements are read.
                this.allyLvMin = allyLevels.getInt(0);
                this.allyLvMax = allyLevels.getInt(1);
            }
        }

        key.setValue("MinDays");
        if(data.has(key)) {
            this.minDays = data.getInt(key);
        }

        // The shared key object is reused for lookups inside Chushi, which works because no
        // top-level key is read after it.
        key.setValue("Chushi");
        if(data.has(key)) {
            this.rewards.clear();
            DataNode chushi = data.getNode(key);
            key.setValue("Lv");
            if(chushi.has(key)) {
                this.lv = chushi.getInt(key);
            }

            key.setValue("rewardA");
            if(chushi.has(key)) {
                DataNode rewardA = chushi.getNode(key);
                key.setValue("Diamond");
                if(rewardA.has(key)) {
                    this.diamond = rewardA.getInt(key);
                }
            }

            key.setValue("rewardM");
            if(chushi.has(key)) {
                DataNode rewardM = chushi.getNode(key);
                ObjectList keys = rewardM.keys();
                int count = keys.size();
                int i;
                for(i = 0; i < count; ++i) {
                    TextString levelKey = (TextString)keys.get(i);
                    // A reward is added even when its node is null or lacks Diamond, with diamond
                    // then left at 0; its level comes from parsing the key, so a key "20" gives
                    // level 20.
                    if(rewardM.has(levelKey)) {
                        DataNode rewardNode = rewardM.getNode(levelKey);
                        MentorReward reward = new MentorReward();

                        if(rewardNode != null) {
                            TextString diamondKey = new TextString();
                            diamondKey.setValue("Diamond");
                            if(rewardNode.has(diamondKey)) {
                                reward.diamond = rewardNode.getInt(diamondKey);
                            }
                        }

                        reward.level = levelKey.toInt();
                        this.rewards.add(reward);
                    }
                }
            }
        }

        // Sorting runs even when Chushi was absent, so the existing list is re-sorted with
        // RewardComparator.
        RewardComparator comparator = new RewardComparator();
        Sorter.sort(this.rewards, comparator, true);

        return true;
    }

    /**
     * Merges a server snapshot into both registries and always returns true.
     */
    public final boolean parseMentorData(DataNode data, boolean refresh) {
        // Clear registries.
        if(refresh) {
            // Cleared before the null check, so a refresh with null data leaves both registries
            // empty.
            this.mentorUsers.clear();
            this.mentorships.clear();
        }

        if(data == null) {
            return true;
        }

        GameState2 gameState = GameState2.getInstance();
        TextString key = new TextString();
        key.setValue("mentorUsers");
        // Parse users.
        if(data.has(key)) {
            DataArray users = data.getArray(key);
            if(users != null) {
                int count = users.size();
                int i;
                for(i = 0; i < count; ++i) {
                    DataNode user = users.getNode(i);
                    key.setValue("uId");
                    // Users without uId are skipped.
                    if(user.has(key)) {
                        // The same string is both the registry key and, parsed to int, the value
                        // compared with the player's uid.
                        TextString userKey = user.getString(key);
                        // Whether the user is me.
                        boolean isMe = MathUtil.equal(userKey.toInt(), gameState.playerData.uid);
                        // The user is already in the registry.
                        if(this.mentorUsers.containsKey(userKey)) {
                            // Reload user data.
                            MentorUser mentorUser = (MentorUser)this.mentorUsers.getByKey(userKey);
                            mentorUser.load(user);
                            // Update mentor morality if its me.
                            if(isMe) {
                                gameState.playerData.mentorMorality = mentorUser.mentorMorality;
                            }
                        }
                        else {
                            // Load & register new user.
                            MentorUser mentorUser = new MentorUser();
                            mentorUser.load(user);
                            this.mentorUsers.register(mentorUser, userKey);
                            if(isMe) {
                                gameState.playerData.mentorMorality = mentorUser.mentorMorality;
                            }
                        }
                    }
                }
            }
        }

        // Parse mentorships.
        key.setValue("myMentorShip");
        if(data.has(key)) {
            DataArray mentorEntries = data.getArray(key);
            if(mentorEntries != null) {
                int entryCount = mentorEntries.size();
                int entryIndex;
                for(entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                    DataNode mentorEntry = mentorEntries.getNode(entryIndex);
                    key.setValue("id");
                    if(mentorEntry.has(key)) {
                        TextString entryKey = mentorEntry.getString(key);
                        if(!this.mentorships.containsKey(entryKey)) {
                            MentorEntry entry = new MentorEntry();
                            // Users were merged above, so entry.load can resolve masterUser and
                            // apprenticeUser from the updated registry.
                            entry.load(mentorEntry, this);
                            int masterUid = entry.masterUid;
                            int apprenticeUid = entry.apprenticeUid;
                            int index = this.mentorships.list.size();
                            // Remove entries for the same master and apprentice.
                            for(--index; index >= 0; --index) {
                                MentorEntry entry1 = (MentorEntry)this.mentorships.getAt(index);
                                if(entry1.masterUid == masterUid && entry1.apprenticeUid == apprenticeUid) {
                                    this.mentorships.removeAt(index);
                                }
                            }

                            this.mentorships.register(entry, entryKey);
                        }
                        else {
                            // Load entry.
                            MentorEntry entry = (MentorEntry)this.mentorships.getByKey(entryKey);
                            entry.load(mentorEntry, this);
                        }
                    }
                }
            }
        }

        // Calls markKind120Done when the player is master of a status-2 entry or apprentice of
        // one.
        if(this.getByType(2).size() > 0) {
            gameState.missionState.markKind120Done();
        }
        else {
            MentorEntry apprenticeship = this.findActive(false);
            if(apprenticeship != null) {
                gameState.missionState.markKind120Done();
            }
        }

        GuideManager guideManager = gameState.missionState;
        int index;
        for(index = guideManager.guides.size() - 1; index >= 0; --index) {
            guideManager.guides.get(index);
        }

        for(index = guideManager.activeGroups.size() - 1; index >= 0; --index) {
            guideManager.activeGroups.get(index);
        }

        // Save every entry that has a condition of mode 165.
        for(index = guideManager.viewGroups.size() - 1; index >= 0; --index) {
            // viewGroups is walked from the end, but the order does not affect which groups are
            // saved.
            QuestEntry entry = (QuestEntry)guideManager.viewGroups.get(index);
            int conditionCount = entry.conditions.size();
            int conditionIndex = 0;
            boolean triggersReload = false;
            // Stops at the first mode-165 condition, so save(true) runs at most once per group.
            while(conditionIndex < conditionCount) {
                ActionParser condition = (ActionParser)entry.conditions.get(conditionIndex);
                if(condition.mode == 165) {
                    triggersReload = true;
                    break;
                }

                ++conditionIndex;
            }

            if(triggersReload) {
                entry.save(true);
            }
        }

        return true;
    }

    /**
     * Counts status-1 mentorships where the player is master.
     */
    public final int countMentors() {
        return this.getByType(1).size();
    }

    /**
     * Returns the first mentorship in registry order where the player is apprentice, with status 1
     * when reversed is true and status 2 otherwise, or null when none matches.
     */
    public final MentorEntry findActive(boolean reversed) {
        GameState2 gameState = GameState2.getInstance();
        int count = this.mentorships.list.size();
        int i;
        for(i = 0; i < count; ++i) {
            MentorEntry entry = (MentorEntry)this.mentorships.getAt(i);
            if(entry.apprenticeUid == gameState.playerData.uid) {
                boolean accept = false;

                if(reversed) {
                    accept = entry.status == 1;
                }
                else {
                    accept = entry.status == 2;
                }

                if(accept) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Sends a mentorship request through MentorRequests with a new MentorEntryHandler as its
     * callback.
     */
    public static void requestSync() {
        GameState2 gameState = GameState2.getInstance();
        MentorEntryHandler callback = new MentorEntryHandler();
        MentorRequests.requestMentorShip(callback);
    }
}
