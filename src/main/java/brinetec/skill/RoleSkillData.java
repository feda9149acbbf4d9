/*
 * Holds the role's skill state, filled in two passes: loadRoleSkill reads the skill definitions,
 * the level-to-experience table and the purchase and energy limits, then loadMyRoleSkill reads the
 * role's pool, hold, new and discard slot lists, its counters and the experience of each skill.
 * The second pass finds each skill by its id text in roleSkills, so entries for skills the first
 * pass did not register are skipped. Slot strings of the form skillId_level become SkillSlot
 * objects through the flat index that SkillSlot.setIndex decodes. The static helpers turn a slot
 * list into ordered panel slots and mark each run of three consecutive levels of one skill.
 */
package brinetec.skill;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;

// The role's skill data: the static skill definitions and the role's own skills,
// parsed from server data by loadRoleSkill and loadMyRoleSkill.
public final class RoleSkillData extends Element {

    /**
     * Set from myRoleSkillGM.isGuide, true only for the value 1; left unchanged when the key is
     * absent.
     */
    public boolean isGuide;

    /**
     * Read from myRoleSkillGM.poolNum; like the other counters set by loadMyRoleSkill, it keeps
     * its old value when the key is missing.
     */
    public int poolNum;

    /**
     * Read from myRoleSkillGM.times.
     */
    public int times;

    public int buyTimes;

    public int status;

    /**
     * Read from the key buyHDLTimes, spelled in capitals in the data.
     */
    public int buyHdlTimes;

    public int energy;

    /**
     * Read from roleSkillOther.HoldNum by loadRoleSkill.
     */
    public int holdNum;

    public int previewFbPrice;

    /**
     * This and the next two come from the roleSkillOther.BuyTimes sub-node (FBPrice, FBPriceSpan,
     * Times), read without a presence check.
     */
    public int fbPrice;

    public int fbPriceSpan;

    public int fbTimes;

    /**
     * This and the next come from the roleSkillOther.BuyHDL sub-node, using the same FBPrice and
     * FBPriceSpan keys as BuyTimes.
     */
    public int hdlFbPrice;

    public int hdlFbPriceSpan;

    /**
     * Read from roleSkillOther.EnergyMax.
     */
    public int energyMax;

    /**
     * SkillInfo objects keyed by the decimal text of skillId, e.g. "9501"; getSkill looks them up
     * by the same text.
     */
    public ObjectRegistry skillInfos = null;

    /**
     * One RoleSkill per registered SkillInfo, under the same key, so loadMyRoleSkill can find it
     * by rkId.
     */
    public ObjectRegistry roleSkills = null;

    /**
     * IntValue experience thresholds keyed by level text; loadMyRoleSkill reads the current and
     * next level entries.
     */
    public ObjectRegistry lvExpMap = null;

    /**
     * IntValue levels keyed by the num text of each RigLv entry.
     */
    public ObjectRegistry rigLevels = null;

    public ObjectList rankList = null;

    public ObjectList rigList = null;

    public ObjectList reserveList = null;

    /**
     * SkillSlot lists parsed from the discard, new, hold and pool strings; each is cleared only
     * when its key is present.
     */
    public ObjectList discardList = null;

    public ObjectList newList = null;

    public ObjectList holdList = null;

    public ObjectList poolList = null;

    /**
     * Holds the raw TextString parts of HDLindex, not numbers; the list object is replaced by the
     * split result rather than refilled.
     */
    public ObjectList hdlIndexList = null;

    public TextString rootKey;

    /**
     * All registries and lists start empty and non-null, so the loaders can clear and fill them
     * without null checks.
     */
    public RoleSkillData() {
        this.skillInfos = new ObjectRegistry();
        this.roleSkills = new ObjectRegistry();
        this.lvExpMap = new ObjectRegistry();
        this.rigLevels = new ObjectRegistry();
        this.rankList = new ObjectList();
        this.rigList = new ObjectList();
        this.reserveList = new ObjectList();
        this.discardList = new ObjectList();
        this.newList = new ObjectList();
        this.holdList = new ObjectList();
        this.poolList = new ObjectList();
        this.hdlIndexList = new ObjectList();
        this.rootKey = new TextString("ListMyBeastlordSkill");
    }

    // scanning from the tail, collect the start index of each group of three
    // held slots of one skill with consecutive levels; stops at the first slot
    // without a skill
    public static IntList collectTriples(ObjectList panelSlots) {
        // Indices are added while scanning backwards, so they come out in descending order.
        IntList indices = new IntList();
        int pos = panelSlots.size();
        while (true) {
            pos--;
            // Fewer than three slots remain at or below pos, so no further triple can start.
            if (pos < 2)
                return indices;
            SkillSlot first = (SkillSlot) panelSlots.get(pos);
            // A slot whose skill could not be resolved ends the scan, keeping any triples already
            // found above it.
            if (first.info == null)
                break;
            if (!first.isHeld())
                continue;
            SkillSlot second = (SkillSlot) panelSlots.get(pos - 1);
            if (!second.isHeld())
                continue;
            // Levels must rise by one toward the tail: with [A0, A1, A2] all held, pos 2 gives A2,
            // A1, A0 and adds index 0.
            if (second.level != first.level - 1)
                continue;
            if (second.info.skillId != first.info.skillId)
                continue;
            SkillSlot third = (SkillSlot) panelSlots.get(pos - 2);
            if (!third.isHeld())
                continue;
            if (third.level != second.level - 1)
                continue;
            if (third.info.skillId != second.info.skillId)
                continue;
            indices.add(pos - 2);
        }
        return indices;
    }

    // places each slot into a fixed 192-entry array: twelve entries per skill,
    // interleaved by level so that each level has four, taking the first free one
    public static ObjectList spreadBySlot(ObjectList panelSlots) {
        // 192 entries give twelve per skill block, enough for skill offsets 0 to 15, i.e. skill
        // ids 9501 to 9516.
        ObjectList skillSlots = new ObjectList();
        skillSlots.setSize(192);
        int count = panelSlots.size(), i = 0;

        for (; i < count; ++i) {
            SkillSlot slot = (SkillSlot) panelSlots.get(i);
            int index = slot.getIndex();
            // A block of twelve per skill, and within it the level picks the lane; index 7 (skill
            // 9503, level 1) tries positions 25, 28, 31 and 34 in turn.
            int pos = index / 3 * 12;
            int lane = index % 3;
            int end = pos + 12;
            for (; pos < end; pos += 3) {
                // An entry that get still returns as null counts as free; when all four entries
                // for that skill and level are taken, the slot is not placed.
                if (((SkillSlot) skillSlots.get(pos + lane)) == null) {
                    skillSlots.set(pos + lane, slot);
                    break;
                }
            }
        }

        return skillSlots;
    }

    // orders the slots by skill and level, marks them all held (state 2) and
    // each run of three consecutive levels of one skill with state 3
    public static ObjectList buildPanelSlots(ObjectList slots) {
        ObjectList panelSlots;
        if (slots.size() > 0) {
            IntList runStarts;
            // the spread array itself is only a means to an end -- consumed
            // below, it never escapes this method
            ObjectList skillSlots = spreadBySlot(slots);
            // Compacting in array order groups slots by skill, then by copy, with levels 0, 1, 2
            // adjacent inside each copy.
            int spreadCount = skillSlots.size(), i = 0;
            panelSlots = new ObjectList();

            for (; i < spreadCount; ++i) {
                SkillSlot currentSlot = (SkillSlot) skillSlots.get(i);
                if (currentSlot != null)
                    panelSlots.add(currentSlot);
            }

            int panelCount = panelSlots.size();

            // The states are written on the caller's own SkillSlot objects, since both lists hold
            // the same references.
            for (i = 0; i < panelCount; ++i)
                ((SkillSlot) panelSlots.get(i)).state = 2;

            // Example: slots A0, A1, A2, A0 compact to [A0, A1, A2, A0]; a run starts at 0, so the
            // first three get state 3 and the last stays 2.
            runStarts = collectTriples(panelSlots);
            int runCount = runStarts.size();
            i = 0;

            while (i < runCount) {
                int start = runStarts.get(i);
                int end = start + 3;
                while (start < end) {
                    ((SkillSlot) panelSlots.get(start)).state = 3;
                    ++start;
                }
                ++i;
            }
        } else {
            // Empty input gives a new empty list, and collectTriples is not called.
            panelSlots = new ObjectList();
        }

        return panelSlots;
    }

    public final SkillInfo getSkill(int skillNum) {
        // The key is the decimal text of skillNum, matching how loadRoleSkill registers SkillInfo;
        // SkillSlot.setIndex resolves skills through this lookup.
        TextString key = TextString.ofInt(skillNum);
        return (SkillInfo) this.skillInfos.getByKey(key);
    }

    public final ObjectList getSkillList() {
        // The returned list is a new object, filled in roleSkills' registration order, which
        // follows the order of skillInfos.
        ObjectList list = new ObjectList();
        list.addAll(this.roleSkills.list);
        return list;
    }

    public final boolean loadMyRoleSkill(DataNode rootNode) {
        if (rootNode != null) {
            // One TextString is reused as the lookup key for each field by resetting its value
            // before every has and get.
            TextString strKey = new TextString("myRoleSkillGM");
            if (rootNode.has(strKey)) {
                DataNode gmNode = rootNode.getNode(strKey);
                if (gmNode != null) {
                    strKey.setValue("isGuide");
                    if (gmNode.has(strKey))
                        if (gmNode.getInt(strKey) == 1) {
                            this.isGuide = true;
                        } else {
                            this.isGuide = false;
                        }
                    strKey.setValue("poolNum");
                    if (gmNode.has(strKey))
                        this.poolNum = gmNode.getInt(strKey);
                    strKey.setValue("pool");
                    if (gmNode.has(strKey)) {
                        this.poolList.clear();
                        TextString pool = gmNode.getString(strKey);
                        // An empty string leaves the pool list cleared; the same holds for hold,
                        // new and discard below.
                        if (!GameState2.isEmpty(pool)) {
                            ObjectList groups = pool.split(',');
                            int count = groups.size();
                            for (int groupIdx = 0; groupIdx < count; ++groupIdx) {
                                ObjectList parts = ((TextString) groups.get(groupIdx)).split('_');
                                TextString skillPart = (TextString) parts.get(0);
                                TextString levelPart = (TextString) parts.get(1);
                                // The data level is one-based and the slot level zero-based:
                                // "9503_2" gives (2 * 3) + 2 - 1 = 7, which setIndex decodes back
                                // to skill 9503, level 1, and getName turns into "9503_2" again.
                                int pos = (skillPart.toInt() - 9501) * 3 + levelPart.toInt() - 1;
                                SkillSlot slot = new SkillSlot();
                                slot.setIndex(pos);
                                this.poolList.add(slot);
                            }
                        }
                    }
                    strKey.setValue("hold");
                    if (gmNode.has(strKey)) {
                        this.holdList.clear();
                        TextString hold = gmNode.getString(strKey);
                        if (!GameState2.isEmpty(hold)) {
                            ObjectList groups = hold.split(',');
                            int count = groups.size();
                            for (int groupIdx = 0; groupIdx < count; ++groupIdx) {
                                ObjectList parts = ((TextString) groups.get(groupIdx)).split('_');
                                TextString skillPart = (TextString) parts.get(0);
                                TextString levelPart = (TextString) parts.get(1);
                                int pos = (skillPart.toInt() - 9501) * 3 + levelPart.toInt() - 1;
                                SkillSlot slot = new SkillSlot();
                                slot.setIndex(pos);
                                this.holdList.add(slot);
                            }
                        }
                    }
                    strKey.setValue("new");
                    if (gmNode.has(strKey)) {
                        this.newList.clear();
                        TextString nw = gmNode.getString(strKey);
                        if (!GameState2.isEmpty(nw)) {
                            ObjectList groups = nw.split(',');
                            int count = groups.size();
                            for (int groupIdx = 0; groupIdx < count; ++groupIdx) {
                                ObjectList parts = ((TextString) groups.get(groupIdx)).split('_');
                                TextString skillPart = (TextString) parts.get(0);
                                TextString levelPart = (TextString) parts.get(1);
                                int pos = (skillPart.toInt() - 9501) * 3 + levelPart.toInt() - 1;
                                SkillSlot slot = new SkillSlot();
                                slot.setIndex(pos);
                                this.newList.add(slot);
                            }
                        }
                    }
                    strKey.setValue("discard");
                    if (gmNode.has(strKey)) {
                        this.discardList.clear();
                        TextString discard = gmNode.getString(strKey);
                        if (!GameState2.isEmpty(discard)) {
                            ObjectList groups = discard.split(',');
                            int count = groups.size();
                            for (int groupIdx = 0; groupIdx < count; ++groupIdx) {
                                ObjectList parts = ((TextString) groups.get(groupIdx)).split('_');
                                TextString skillPart = (TextString) parts.get(0);
                                TextString levelPart = (TextString) parts.get(1);
                                int pos = (skillPart.toInt() - 9501) * 3 + levelPart.toInt() - 1;
                                SkillSlot slot = new SkillSlot();
                                slot.setIndex(pos);
                                this.discardList.add(slot);
                            }
                        }
                    }
                    strKey.setValue("HDLindex");
                    if (gmNode.has(strKey)) {
                        this.hdlIndexList.clear();
                        TextString hdlIndex = gmNode.getString(strKey);
                        if (!GameState2.isEmpty(hdlIndex)) {
                            // Assigning the split result replaces the list object cleared above,
                            // so the cleared list stays only when the string is empty.
                            this.hdlIndexList = hdlIndex.split(',');
                        }
                    }
                    strKey.setValue("times");
                    if (gmNode.has(strKey))
                        this.times = gmNode.getInt(strKey);
                    strKey.setValue("buyTimes");
                    if (gmNode.has(strKey))
                        this.buyTimes = gmNode.getInt(strKey);
                    strKey.setValue("status");
                    if (gmNode.has(strKey))
                        this.status = gmNode.getInt(strKey);
                    strKey.setValue("buyHDLTimes");
                    if (gmNode.has(strKey))
                        this.buyHdlTimes = gmNode.getInt(strKey);
                    strKey.setValue("energy");
                    if (gmNode.has(strKey))
                        this.energy = gmNode.getInt(strKey);
                }
            }
            strKey = new TextString("myRoleSkill");
            if (rootNode.has(strKey)) {
                DataArray dataArray = rootNode.getArray(strKey);
                if (dataArray != null) {
                    int count = dataArray.size(), i = 0;
                    for (; i < count; i++) {
                        DataNode dataNode = dataArray.getNode(i);
                        if (dataNode == null)
                            continue;
                        strKey.setValue("rkId");
                        TextString idName = dataNode.getString(strKey);
                        // roleSkills is filled by loadRoleSkill, so that pass must run first or
                        // every entry here is skipped.
                        RoleSkill roleSkill = (RoleSkill) this.roleSkills.getByKey(idName);
                        if (roleSkill != null) {
                            TextString str = new TextString();
                            str.setValue("rkId");
                            dataNode.has(str);
                            str.setValue("exp");
                            if (dataNode.has(str))
                                roleSkill.exp = dataNode.getInt(str);
                            str.setValue("lv");
                            if (dataNode.has(str))
                                roleSkill.level = dataNode.getInt(str);
                            str.setValue("index");
                            if (dataNode.has(str))
                                roleSkill.index = dataNode.getInt(str);
                            // recalculating the experience
                            GameState2 state = GameState2.getInstance();
                            TextString nextLevel = TextString.ofInt(roleSkill.level + 1);
                            // The thresholds come from the roleSkill held by the shared GameState2
                            // instance, not from this object's lvExpMap.
                            IntValue expInNextLevel = (IntValue) state.roleSkill.lvExpMap
                                    .getByKey(nextLevel);
                            TextString curLevel = TextString.ofInt(roleSkill.level);
                            IntValue expInCurLevel = (IntValue) state.roleSkill.lvExpMap
                                    .getByKey(curLevel);
                            // When level + 1 has no entry, expInLevel and expToNext keep their old
                            // values; a level with no entry of its own, the lowest, starts at 0.
                            if (expInNextLevel != null) {
                                int expAtCurLevel = expInCurLevel != null ? expInCurLevel.value : 0;
                                // With thresholds {"1": 100, "2": 250}, level 1 and exp 180 give
                                // expInLevel 80 and expToNext 150.
                                roleSkill.expInLevel = roleSkill.exp - expAtCurLevel;
                                roleSkill.expToNext = expInNextLevel.value - expAtCurLevel;
                            }
                        }
                    }
                }
            }
        }
        // Returns false on every path, so the result gives the caller no sign of what was loaded.
        return false;
    }

    public final boolean loadRoleSkill(DataNode rootNode) {
        if (rootNode != null) {
            TextString roleSkillList = new TextString("roleSkill");
            if (rootNode.has(roleSkillList)) {
                DataArray dataArray = rootNode.getArray(roleSkillList);
                if (dataArray != null) {
                    // Both registries are rebuilt only when the roleSkill array is present;
                    // otherwise the previous definitions stay.
                    this.skillInfos.clear();
                    this.roleSkills.clear();
                    int length = dataArray.size(), i = 0;
                    for (; i < length; i++) {
                        DataNode dataNode = dataArray.getNode(i);
                        if (dataNode != null) {
                            SkillInfo skillInfo = new SkillInfo();
                            if (dataNode != null) {
                                TextString str = new TextString();
                                str.setValue("Id");
                                if (dataNode.has(str))
                                    skillInfo.skillId = dataNode.getInt(str);
                                str.setValue("cd0");
                                if (dataNode.has(str))
                                    skillInfo.cooldown0 = dataNode.getInt(str);
                                str.setValue("cd1");
                                if (dataNode.has(str))
                                    skillInfo.cooldown1 = dataNode.getInt(str);
                                str.setValue("desc");
                                if (dataNode.has(str))
                                    skillInfo.desc = dataNode.getString(str);
                            }
                            TextString str1 = TextString.ofInt(skillInfo.skillId);
                            this.skillInfos.register(skillInfo, str1);
                        }
                    }
                    length = this.skillInfos.list.size();
                    // The second loop runs over the registry rather than the array, so it pairs
                    // one RoleSkill with each registered SkillInfo.
                    for (i = 0; i < length; i++) {
                        SkillInfo skillInfo = (SkillInfo) this.skillInfos.getAt(i);
                        RoleSkill roleSkill = new RoleSkill();
                        roleSkill.info = skillInfo;
                        TextString str = TextString.ofInt(skillInfo.skillId);
                        this.roleSkills.register(roleSkill, str);
                    }
                }
            }
            TextString otherKey = new TextString("roleSkillOther");
            if (rootNode.has(otherKey)) {
                DataNode otherNode = rootNode.getNode(otherKey);
                if (otherNode != null) {
                    otherKey.setValue("LvExp");
                    if (otherNode.has(otherKey)) {
                        DataNode expNode = otherNode.getNode(otherKey);
                        if (expNode != null) {
                            this.lvExpMap.clear();
                            // Each key name of LvExp is a level, and its integer value is that
                            // level's experience threshold.
                            ObjectList lvNames = expNode.keys();
                            int count = lvNames.size();
                            for (int idx = 0; idx < count; ++idx) {
                                otherKey = (TextString) lvNames.get(idx);
                                IntValue expValue = new IntValue();
                                expValue.value = expNode.getInt(otherKey);
                                this.lvExpMap.register(expValue, otherKey);
                            }
                        }
                    }
                    otherKey.setValue("RigLv");
                    if (otherNode.has(otherKey)) {
                        DataArray rigArray = otherNode.getArray(otherKey);
                        if (rigArray != null) {
                            this.rigLevels.clear();
                            int length = rigArray.size(), i = 0;
                            for (; i < length; i++) {
                                DataNode rigNode = rigArray.getNode(i);
                                otherKey.setValue("num");
                                // Each RigLv entry maps its num text to its lv value.
                                TextString numStr = rigNode.getString(otherKey);
                                otherKey.setValue("lv");
                                IntValue lvValue = new IntValue();
                                lvValue.value = rigNode.getInt(otherKey);
                                this.rigLevels.register(lvValue, numStr);
                            }
                        }
                    }
                    otherKey.setValue("HoldNum");
                    if (otherNode.has(otherKey))
                        this.holdNum = otherNode.getInt(otherKey);
                    otherKey.setValue("PreviewFBPrice");
                    if (otherNode.has(otherKey))
                        this.previewFbPrice = otherNode.getInt(otherKey);
                    otherKey.setValue("BuyTimes");
                    if (otherNode.has(otherKey)) {
                        DataNode buyTimesNode = otherNode.getNode(otherKey);
                        if (buyTimesNode != null) {
                            otherKey.setValue("FBPrice");
                            this.fbPrice = buyTimesNode.getInt(otherKey);
                            otherKey.setValue("FBPriceSpan");
                            this.fbPriceSpan = buyTimesNode.getInt(otherKey);
                            otherKey.setValue("Times");
                            this.fbTimes = buyTimesNode.getInt(otherKey);
                        }
                    }
                    otherKey.setValue("BuyHDL");
                    if (otherNode.has(otherKey)) {
                        DataNode buyHdlNode = otherNode.getNode(otherKey);
                        if (buyHdlNode != null) {
                            otherKey.setValue("FBPrice");
                            this.hdlFbPrice = buyHdlNode.getInt(otherKey);
                            otherKey.setValue("FBPriceSpan");
                            this.hdlFbPriceSpan = buyHdlNode.getInt(otherKey);
                        }
                    }
                    otherKey.setValue("EnergyMax");
                    if (otherNode.has(otherKey))
                        this.energyMax = otherNode.getInt(otherKey);
                }
            }
        }
        // Like loadMyRoleSkill, returns false on every path.
        return false;
    }
}
