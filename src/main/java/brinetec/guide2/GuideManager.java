/*
 * Keeps the game's guide quests (Quest), NPC scripts (NpcScript) and quest entries (QuestEntry) in
 * separate lists, and passes gameplay events to their conditions. The event handlers walk guides,
 * activeGroups and viewGroups from the back, cast each condition whose mode matches one fixed code
 * to its condition class, and let it advance. A guide that advances gets completed set, an entry
 * that advances is saved at once, and script tasks just advance. saveGuideState later sends the
 * completed guides' conditions to the server and clears their flags. load rebuilds all lists from
 * seed and the player's state; refresh then promotes ready scripts, moves ready guides to
 * doneGuides and marks entries that can be claimed.
 */
package brinetec.guide2;

import brinetec.action3.FlagAction;
import brinetec.base.Element;
import brinetec.condition.CappedCountTask;
import brinetec.condition.ChosenCultivateGoal;
import brinetec.condition.CityLevelGoal;
import brinetec.condition.DateRangeTask;
import brinetec.condition.MaxLimitGoal;
import brinetec.condition.OneShotFlagGoal;
import brinetec.condition.PageReadTask;
import brinetec.condition.RankTask;
import brinetec.condition.RepeatCountTask;
import brinetec.condition.SetOnceGoal;
import brinetec.condition.ToggleTask;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.mission.MissionRewardUtil;
import brinetec.quest.QuestEntry;
import brinetec.registry.Sorter;
import brinetec.story.LoadingScene;
import brinetec.scripts.NpcScript;
import brinetec.crypto.Crypto;
import brinetec.sequence.TaskSequence;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GuideManager extends Element {

    /**
     * Recomputed by saveGuideState over the whole guides list: true when any guide has visible
     * set, false when none does or the list is empty.
     */
    public boolean hasVisibleGuide;

    /**
     * Gate for startGuide; the constructor turns it on through setActive(true), and startGuide
     * turns it off before running a guide.
     */
    public boolean active;

    /**
     * Cleared at the start of every updatePending pass and set again only if that pass finds an
     * unrewarded entry whose conditions are all met.
     */
    public boolean pendingUpdate;
    /**
     * Set as the last step of the constructor, after the atlas and all lists exist.
     */
    public boolean initialized;
    /** Set while the contract screen holds the guides back. */
    public boolean locked;
    /** Set when the world map opens, so the guides are checked again. */
    public boolean refreshPending;
    public ObjectList reserveList = ( ObjectList ) null;
    /**
     * Guides seeded as unfinished that still wait for their prerequisites; finishCompletedGuides
     * moves the ones whose prerequisites are all ready to doneGuides.
     */
    public ObjectList activeGuides = ( ObjectList ) null;
    /**
     * Guides whose prerequisites passed; startGuide removes the guide it runs, and while this list
     * is empty finishCompletedGuides may add the city-level tip guide.
     */
    public ObjectList doneGuides = ( ObjectList ) null;
    /**
     * The list every event handler, saveGuideState, showGuideText, findHintId and firstActiveGuide
     * walk; load empties it, and in this class finishCompletedGuides adds the tip guide to it.
     */
    public ObjectList guides = ( ObjectList ) null;
    /**
     * Guides the player's state marks as finished; load reapplies their flag rewards but no
     * handler touches them.
     */
    public ObjectList cleanupList = ( ObjectList ) null;
    public ObjectList deferredList = ( ObjectList ) null;
    /**
     * Unfinished scripts that wait until all their startTasks are ready.
     */
    public ObjectList queuedGroups = ( ObjectList ) null;
    /**
     * Scripts promoted out of queuedGroups; their tasks advance on events but nothing marks a
     * script complete here.
     */
    public ObjectList activeGroups = ( ObjectList ) null;
    /**
     * Scripts the player's state marks as finished; load calls setActive(true) on each.
     */
    public ObjectList pendingList = ( ObjectList ) null;
    public ObjectList spareList = ( ObjectList ) null;
    /**
     * Quest entries not yet rewarded; a handler saves an entry with save(true) when one of its
     * conditions advances, and updatePending marks it unlocked once all its conditions are met.
     */
    public ObjectList viewGroups = ( ObjectList ) null;
    public ObjectList spareList2 = ( ObjectList ) null;
    // Entries whose reward was sent to the server, in the order they were sent.
    public ObjectList reportedEntries = new ObjectList();
    /**
     * Replaced in the constructor by the shared GameState2 instance; read for the city level and
     * config, and written for the temporary message text.
     */
    public GameState2 app = ( GameState2 ) nullElement;
    /**
     * Sprite board built from guidearrow.pak in the constructor and drawn by drawCentered.
     */
    public Board atlas = ( Board ) null;

    /**
     * Resets the board and draws it at the centre of the given box, with the anchor applied; the
     * halves round towards zero, so x 10 and width 21 give cx 20.
     */
    public final void drawCentered(Canvas2 canvas, int x, int y, int width, int height, int anchor) {
        atlas.reset();
        atlas.anchor = anchor;
        int cx = (width / 2) + x;
        int cy = (height / 2) + y;
        atlas.draw(canvas, cx, cy);
    }

    /**
     * Sorts the list in place with QuestOrderComparator; every element must fit that comparator.
     */
    public static void sortByOrder(ObjectList list) {
        Sorter.sort(list, new QuestOrderComparator(), false);
    }

    /**
     * Linear scan that stops at the first match and returns false for an empty list; every element
     * is cast to Quest.
     */
    public static boolean containsGuideId(ObjectList list, int id) {
        int sz = list.size();
        for (int index = 0; index < sz; index++) {
            if (((Quest) list.get(index)).missionId == id) {
                return true;
            }
        }

        return false;
        
    }

    /**
     * Passes (id, flag) to every mode-50 PageReadTask in the three lists. A guide is marked
     * completed when seekPage reports progress, an entry is saved once if any of its tasks
     * advanced, and each script in activeGroups gets setActive(false) whether or not it has such a
     * task.
     */
    public final void handleToggle(int id, boolean flag) {
        int i;
        
        for (i = guides.size() - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int k = quest.conditions.size();
            for (int l = 0; l < k; l++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(l)));
                switch (condi.mode) {
                    case 50: // '2'
                        if (((PageReadTask) condi).seekPage(id, flag)) {
                            quest.completed = true;
                        }
                        break;
                }
            }

            // completed stays set until saveGuideState clears it, so this also runs for guides
            // completed by earlier events that have not been saved yet.
            if (quest.completed) {
                quest.applyMonsterFlag(false);
            }
        }

        for (i = activeGroups.size() - 1; i >= 0; i--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i)));
            int j = group.tasks.size();
            for (int i1 = 0; i1 < j; i1++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i1)));
                switch (condi1.mode) {
                    case 50: // '2'
                        ((PageReadTask) condi1).seekPage(id, flag);
                        break;
                }
            }
            // The stage map opens the script's next stage.
            group.setActive(false);
        }

        for (i = viewGroups.size() - 1; i >= 0; i--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(i)));
            int k1 = group2.conditions.size();
            boolean flag1 = false;
            for (int j1 = 0; j1 < k1; j1++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(j1)));
                switch (condi2.mode) {
                    case 50: // '2'
                        if (((PageReadTask) condi2).seekPage(id, flag)) {
                            flag1 = true;
                        }
                        break;
                }
            }

            // One save per entry, even when several of its page tasks advanced on this call.
            if (flag1) {
                group2.save(true);
            }
        }

    }

    /**
     * Passes (id, param1, param2) to every mode-160 RepeatCountTask. Guides that advance are
     * marked completed, and entries that advance are saved with save(true). Unlike handleToggle,
     * it neither touches the guides' monster flag nor calls setActive on scripts.
     */
    public final void handleTap(int id, int param1, int param2) {
        for (int i = guides.size() - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int j = quest.conditions.size();
            for (int k = 0; k < j; k++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(k)));
                switch (condi.mode) {
                    case 160: // '\240'
                        if (((RepeatCountTask) condi).tryAdd(id, param1, param2)) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i1)));
            int l = group.tasks.size();
            for (int i2 = 0; i2 < l; i2++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i2)));
                switch (condi1.mode) {
                    case 160: // '\240'
                        ((RepeatCountTask) condi1).tryAdd(id, param1, param2);
                        break;
                }
            }

        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(k2)));
                switch (condi2.mode) {
                    case 160: // '\240'
                        if (((RepeatCountTask) condi2).tryAdd(id, param1, param2)) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Returns the first positive hint found by walking guides in list order and their conditions
     * in order, or -1 when none is found. A page task gives its current page when i is one of its
     * pages and it is not ready. A count task gives its itemId when that equals i and it is not
     * ready. A rank task gives its current rank whenever that is positive, whatever i is.
     */
    public final int findHintId(int i) {
        int j = guides.size();
        for (int k = 0; k < j; k++) {
            Quest quest = ((Quest) (guides.get(k)));
            int l = quest.conditions.size();
            for (int i1 = 0; i1 < l; i1++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(i1)));
                // Reset for each condition, so an earlier condition's value never leaks into the
                // next check.
                int result = -1;
                switch (condi.mode) {
                    case 50: // '2'
                        PageReadTask condi2 = (PageReadTask) condi;
                        int k1 = condi2.pages.size();
                        for (int i2 = 0; i2 < k1; i2++) {
                            if (condi2.pages.get(i2) == i) {
                                if (!condi2.isReady()) {
                                    result = condi2.currentPage();
                                }
                                // Stops at the first page equal to i, even when the task is ready
                                // and no result is taken.
                                break;
                            }
                        }

                        // Zero or negative pages are skipped, so a match on page 0 lets the scan
                        // go on to the next condition.
                        if (result > 0) {
                            return result;
                        }
                        break;
                    case 160: 
                        RepeatCountTask condi3 = (RepeatCountTask) condi;
                        if (condi3.itemId == i && !condi3.isReady()) {
                            result = condi3.itemId;
                        }
                        if (result > 0) {
                            return result;
                        }
                        break;

                    // i is not used for rank tasks: a guide whose rank task reports 3 makes
                    // findHintId return 3 for any i, unless an earlier condition answered first.
                    case 110: 
                        RankTask condi1 = (RankTask) condi;
                        int j1 = condi1.currentRank();
                        if (j1 > 0) {
                            return j1;
                        }
                        break;

                }
            }

        }

        return -1;
    }

    /**
     * The forms the dungeon's fight result (unitMapper) and the sweep (battleStats) call: a fight
     * on a stage steps the guides' stage lists on, each foe counts towards the monster counts,
     * the gift-store entries are saved, the finished guides are reported, and the stage a guide
     * leads to next is looked up.
     */
    public final void recordResult(int stageId, boolean won) {
        // Same effect as setActive(int, boolean).
        handleToggle(stageId, won);
    }

    public final void setActive(int stageId, boolean won) {
        // Takes two ints and a boolean, unlike setActive(boolean), which flips the active flag; a
        // change to the arguments picks the other method.
        handleToggle(stageId, won);
    }

    public final void addKill(int stageId, int typeId, int count) {
        // Same effect as addStat; both feed the mode-160 count tasks.
        handleTap(stageId, typeId, count);
    }

    public final void addStat(int stageId, int typeId, int count) {
        handleTap(stageId, typeId, count);
    }

    public final void clearKills() {
        // Saves, with save(false), the entries that have a mode-110 condition; no counters change.
        clearKind110Groups();
    }

    public final void clearStats() {
        clearKind110Groups();
    }

    public final void commit() {
        // Sends the completed guides; finishStats does the same.
        saveGuideState();
    }

    public final void finishStats() {
        saveGuideState();
    }

    public final int lookup(int stageId) {
        // Same lookup as decay; -1 means no guide gave a hint for this stage.
        return findHintId(stageId);
    }

    public final int decay(int stageId) {
        return findHintId(stageId);
    }

    /**
     * Passes i to every mode-20 MaxLimitGoal through lowerLimit. Guides that report progress are
     * marked completed, and entries that report progress are saved with save(true).
     */
    public final void handleButton(int i) {
        for (int j = guides.size() - 1; j >= 0; j--) {
            Quest quest = ((Quest) (guides.get(j)));
            int l = quest.conditions.size();
            for (int j1 = 0; j1 < l; j1++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(j1)));
                switch (condi.mode) {
                    case 20: // '\024'
                        if (((MaxLimitGoal) condi).lowerLimit(i)) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (int k = activeGroups.size() - 1; k >= 0; k--) {
            NpcScript group = ((NpcScript) (activeGroups.get(k)));
            int i1 = group.tasks.size();
            for (int k1 = 0; k1 < i1; k1++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(k1)));
                switch (condi1.mode) {
                    case 20: // '\024'
                        ((MaxLimitGoal) condi1).lowerLimit(i);
                        break;
                }
            }

        }

        for (int l = viewGroups.size() - 1; l >= 0; l--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(l)));
            int l1 = group2.conditions.size();
            boolean flag = false;
            for (int i2 = 0; i2 < l1; i2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(i2)));
                switch (condi2.mode) {
                    case 20: // '\024'
                        if (((MaxLimitGoal) condi2).lowerLimit(i)) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Finds the first guide, in list order, that still has an unmet condition and a page task
     * whose last page equals id, and hands its dialog to a new LoadingScene. flag picks the
     * dungeon-end text over the normal text, and an empty text is skipped. When no guide matches,
     * a non-null listener gets onResult(null), so callers always hear back on that path.
     */
    public final void showGuideText(int id, boolean flag, Listener listener) {
        int i = guides.size();
        for (int j = 0; j < i; j++) {
            Quest quest = ((Quest) (guides.get(j)));
            boolean flag1 = false;
            if (!quest.allConditionsMet()) {
                TextString textDef = flag ? quest.dunDialogEnd : quest.dialogText;
                int k = quest.conditions.size();
                for (int l = 0; l < k; l++) {
                    ActionParser condi = ((ActionParser) (quest.conditions.get(l)));
                    switch (condi.mode) {
                        case 50: // '2'
                            PageReadTask condi2 = (PageReadTask) condi;
                            if (condi2.pages.get(condi2.pages.size() - 1) == id && textDef.size() > 0) {
                                (new LoadingScene()).parseTemplate(textDef, listener);
                                flag1 = true;
                            }
                            break;
                    }
                    // Stops at the first matching condition; the return below then ends the scan
                    // over guides, so only one dialog ever starts per call.
                    if (flag1) {
                        break;
                    }
                }

            }
            if (flag1) {
                return;
            }
        }

        if (listener != null) {
            listener.onResult(( Element ) null);
        }
    }

    /**
     * Passes id to every mode-70 CappedCountTask through tryIncrement. Guides that advance are
     * marked completed, and entries that advance are saved with save(true).
     */
    public final void handleRelease(int id) {
        int i = 0;
        for (i = guides.size() - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int k = quest.conditions.size();
            for (int l = 0; l < k; l++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(l)));
                switch (condi.mode) {
                    case 70: // 'F'
                        if (((CappedCountTask) condi).tryIncrement(id)) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (i = activeGroups.size() - 1; i >= 0; i--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i)));
            int j = group.tasks.size();
            for (int i1 = 0; i1 < j; i1++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i1)));
                switch (condi1.mode) {
                    case 70: // 'F'
                        ((CappedCountTask) condi1).tryIncrement(id);
                        break;
                }
            }

        }

        boolean flag;
        for (i = viewGroups.size() - 1; i >= 0; i--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(i)));
            int k1 = group2.conditions.size();
            flag = false;
            for (int l1 = 0; l1 < k1; l1++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(l1)));
                switch (condi2.mode) {
                    case 70: // 'F'
                        if (((CappedCountTask) condi2).tryIncrement(id)) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Passes the slot i to every mode-290 ChosenCultivateGoal. Guides that advance are marked
     * completed, and entries that advance are saved with save(true).
     */
    public final void handleSelect(int i) {
        for (int j = guides.size() - 1; j >= 0; j--) {
            Quest quest = ((Quest) (guides.get(j)));
            int l = quest.conditions.size();
            for (int j1 = 0; j1 < l; j1++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(j1)));
                switch (condi.mode) {
                    case 290:
                        if (((ChosenCultivateGoal) condi).advanceForSlot(i)) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (int k = activeGroups.size() - 1; k >= 0; k--) {
            NpcScript group = ((NpcScript) (activeGroups.get(k)));
            int i1 = group.tasks.size();
            for (int k1 = 0; k1 < i1; k1++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(k1)));
                switch (condi1.mode) {
                    case 290:
                        ((ChosenCultivateGoal) condi1).advanceForSlot(i);
                        break;
                }
            }

        }

        for (int l = viewGroups.size() - 1; l >= 0; l--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(l)));
            int l1 = group2.conditions.size();
            boolean flag = false;
            for (int i2 = 0; i2 < l1; i2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(i2)));
                switch (condi2.mode) {
                    case 290:
                        if (((ChosenCultivateGoal) condi2).advanceForSlot(i)) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Calls markDone on every mode-30 SetOnceGoal in all three lists at once, since nothing
     * selects a particular one. A guide becomes completed only when markDone returns true.
     */
    public final void tickDelays() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int j = quest.conditions.size();
            for (int k = 0; k < j; k++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(k)));
                switch (condi.mode) {
                    case 30:
                        if (((SetOnceGoal) condi).markDone()) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i1)));
            int l = group.tasks.size();
            for (int i2 = 0; i2 < l; i2++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i2)));
                switch (condi1.mode) {
                    case 30:
                        ((SetOnceGoal) condi1).markDone();
                        break;
                }
            }

        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(k2)));
                switch (condi2.mode) {
                    case 30:
                        if (((SetOnceGoal) condi2).markDone()) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Saves, with save(false), each entry in viewGroups that has at least one mode-40 condition;
     * the conditions themselves are left as they are.
     */
    public final void clearKind40Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 40) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-100 condition, once per entry.
     */
    public final void clearKind100Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 100) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-180 condition.
     */
    public final void clearKind180Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 180) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-188 condition.
     */
    public final void clearKind188Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 188) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-170 condition.
     */
    public final void clearKind170Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 170) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-500 condition.
     */
    public final void clearKind500Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 500) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-110 condition; clearKills and
     * clearStats both come here.
     */
    public final void clearKind110Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 110) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-200 condition.
     */
    public final void clearKind200Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 200) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-130 condition.
     */
    public final void clearKind130Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 130) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Saves, with save(false), the entries that have a mode-90 condition.
     */
    public final void clearKind90Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 90) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Sets done on every mode-120 ToggleTask in viewGroups that is not done yet, and saves an
     * entry only when at least one of its tasks flipped. An entry with two such tasks, one already
     * done, flips one and saves once; if both were done, it is not saved.
     */
    public final void markKind120Done() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(k2)));
                switch (condi2.mode) {
                    case 120: // 'x'
                        ToggleTask condi3 = (ToggleTask) condi2;
                        boolean flag1 = false;
                        if (!condi3.done) {
                            condi3.done = true;
                            flag1 = true;
                        }
                        if (flag1) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Calls advanceDays on every mode-150 DateRangeTask. Guides whose task reports progress are
     * marked completed, and entries are saved with save(true).
     */
    public final void handleRepeat() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int j = quest.conditions.size();
            for (int k = 0; k < j; k++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(k)));
                switch (condi.mode) {
                    case 150: // '\226'
                        if (((DateRangeTask) condi).advanceDays()) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i1)));
            int l = group.tasks.size();
            for (int i2 = 0; i2 < l; i2++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i2)));
                switch (condi1.mode) {
                    case 150: // '\226'
                        ((DateRangeTask) condi1).advanceDays();
                        break;
                }
            }

        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(k2)));
                switch (condi2.mode) {
                    case 150: // '\226'
                        if (((DateRangeTask) condi2).advanceDays()) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    public final void clearKind220Groups() {
        for (int i = guides.size() - 1; i >= 0; i--) {
            guides.get(i);
        }

        for (int i1 = activeGroups.size() - 1; i1 >= 0; i1--) {
            activeGroups.get(i1);
        }

        for (int j1 = viewGroups.size() - 1; j1 >= 0; j1--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(j1)));
            int j2 = group2.conditions.size();
            boolean flag = false;
            for (int k2 = 0; k2 < j2; k2++) {
                if (((ActionParser) (group2.conditions.get(k2))).mode == 220) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                group2.save(false);
            }
        }

    }

    /**
     * Calls markDone on every mode-215 OneShotFlagGoal. Guides get completed, and entries get
     * save(true), only when markDone returns true.
     */
    public final void updateKind215() {
        int i = guides.size();
        for (i = i - 1; i >= 0; i--) {
            Quest quest = ((Quest) (guides.get(i)));
            int j = quest.conditions.size();
            for (int k = 0; k < j; k++) {
                ActionParser condi = ((ActionParser) (quest.conditions.get(k)));
                switch (condi.mode) {
                    case 215: // '\327'
                        if (((OneShotFlagGoal) condi).markDone()) {
                            quest.completed = true;
                        }
                        break;
                }
            }

        }

        i = activeGroups.size();
        for (i = i - 1; i >= 0; i--) {
            NpcScript group = ((NpcScript) (activeGroups.get(i)));
            int l = group.tasks.size();
            for (int i1 = 0; i1 < l; i1++) {
                ActionParser condi1 = ((ActionParser) (group.tasks.get(i1)));
                switch (condi1.mode) {
                    case 215: // '\327'
                        ((OneShotFlagGoal) condi1).markDone();
                        break;
                }
            }

        }

        for (i = viewGroups.size() - 1; i >= 0; i--) {
            QuestEntry group2 = ((QuestEntry) (viewGroups.get(i)));
            int j1 = group2.conditions.size();
            boolean flag = false;
            for (int k1 = 0; k1 < j1; k1++) {
                ActionParser condi2 = ((ActionParser) (group2.conditions.get(k1)));
                switch (condi2.mode) {
                    case 215: // '\327'
                        if (((OneShotFlagGoal) condi2).markDone()) {
                            flag = true;
                        }
                        break;
                }
            }

            if (flag) {
                group2.save(true);
            }
        }

    }

    /**
     * Sends one batch for all guides marked completed and clears their flags, so each completion
     * is sent once. keys and values are parallel: keys[n] is the mission id of values[n]. No
     * request is made when nothing was completed.
     */
    public final void saveGuideState() {
        hasVisibleGuide = false;
        IntList keys = new IntList();
        ObjectList values = new ObjectList();
        int i = guides.size();
        for (int j = 0; j < i; j++) {
            Quest quest = ((Quest) (guides.get(j)));
            DataNode record = null;
            if (quest.completed) {
                // Cleared before the record is built, so a later call does not send this guide
                // again unless a new event completes it.
                quest.completed = false;
                record = new DataNode();
                TextString refKey = new TextString("isView");
                if (quest.visible) {
                    // visible is stored inverted, as isView 0; load reads it back as visible when
                    // isView is 0.
                    record.putInt(refKey, 0);
                } else {
                    record.putInt(refKey, 1);
                }
                DataNode conditionsRoot = new DataNode();
                int conditionCount = quest.conditions.size();
                for (int condIndex = 0; condIndex < conditionCount; condIndex++) {
                    ActionParser condition = ((ActionParser) (quest.conditions.get(condIndex)));
                    DataNode conditionRecord = condition.getEvent();
                    if (conditionRecord != null) {
                        // The key uses the condition's position even when earlier conditions gave
                        // no record, so load still matches c_2 to the third condition if c_1 is
                        // absent.
                        TextString conKey = (new TextString("c_")).appendInt(condIndex);
                        conditionsRoot.put(conKey, conditionRecord);
                    }
                }

                // The conditions are turned into text and bytes, then encrypted and encoded; load
                // undoes these steps in reverse order.
                record.put(new TextString("mFile"), Crypto.encode(Crypto.encrypt(conditionsRoot.toText().toBytes())));
            }
            if (record != null) {
                keys.add(quest.missionId);
                values.add(record);
            }
            // Checked for every guide, completed or not, so this reflects the whole list after the
            // call.
            if (quest.visible) {
                hasVisibleGuide = true;
            }
        }

        if (values.size() > 0) {
            MissionRewardUtil.sendMissionUpdate(keys, values);
        }
    }

    /**
     * Does nothing unless active is set; it clears active first, so a second call before the flag
     * is set again does nothing. The guide leaves doneGuides and runs in a TaskSequence whose
     * onFinish is a QuestEventTask set up with this manager.
     */
    public final void startGuide(Quest guide) {
        if (active) {
            setActive(false);
            doneGuides.remove(guide);
            QuestEventTask task = new QuestEventTask();
            task.setup(this, 0);
            TaskSequence seq = new TaskSequence();
            seq.entry = guide;
            seq.onFinish = task;
            seq.run();
        }
    }

    /**
     * Flips the flag only when the value differs. Calling it with the current value sets message
     * 1420112 as the app's temporary text instead. The constructor's setActive(true) finds the
     * default false, so it sets the flag and shows no message.
     */
    public final void setActive(boolean flag) {
        if (active != flag) {
            active = flag;
        } else {
            app.tempText = MessageText.findMessage(1420112);
        }
    }

    /**
     * Moves each script whose startTasks are all ready, an empty list included, to the front of
     * activeGroups. Scanning from the back keeps their queued order: with A, B and C all ready, C
     * is inserted first, then B and A in front of it, giving A, B, C ahead of the scripts that
     * were already active.
     */
    public final void promoteQueuedGroups() {
        for (int i = queuedGroups.size() - 1; i >= 0; i--) {
            NpcScript group = ((NpcScript) (queuedGroups.get(i)));
            boolean flag = true;
            int j = group.startTasks.size();
            for (int k = 0; k < j; k++) {
                if (!((ActionParser) (group.startTasks.get(k))).isReady()) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                queuedGroups.removeAt(i);
                activeGroups.insert(0, group);
            }
        }

    }

    /**
     * Moves guides whose prerequisites are all ready, an empty list included, from activeGuides to
     * doneGuides; the back-to-front scan appends them in reverse, so ready A and B arrive as B, A.
     * The tip guide with id 51000 is then dropped and rebuilt only when no guide waits in
     * doneGuides.
     */
    public final void finishCompletedGuides() {
        int i = activeGuides.size();
        for (i = i - 1; i >= 0; i--) {
            Quest guide = ((Quest) (activeGuides.get(i)));
            boolean flag = true;
            int j = guide.prerequisites.size();
            for (int k = 0; k < j; k++) {
                if (!((ActionParser) (guide.prerequisites.get(k))).isReady()) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                activeGuides.removeAt(i);
                doneGuides.add(guide);
            }
        }

        for (i = guides.size() - 1; i >= 0; i--) {
            Quest guide1 = ((Quest) (guides.get(i)));
            // Removes any earlier tip, so a new one is built with the current city level each
            // time.
            if (guide1.missionId == 51000) {
                guides.removeAt(i);
            }
        }

        if (doneGuides.size() <= 0) {
            boolean flag2 = true;
            for (i = guides.size() - 1; i >= 0; i--) {
                Quest guide2 = ((Quest) (guides.get(i)));
                // The tip has just been removed, so only other guides with ids from 51000 to 51999
                // can block a new tip here.
                if (guide2.missionId >= 51000 && guide2.missionId < 52000) {
                    flag2 = false;
                    break;
                }
            }

            // add a city-level tip guide when no guide of the 51000 range is left
            if (app.configData.enabled) {
                int cityLimit = app.getCityLevel();
                // A city level of 12 gives a tip whose CityLevelGoal targets 13; above 30 no tip
                // is added.
                if (cityLimit <= 30 && flag2) {
                    Quest tip = new Quest();
                    tip.missionId = 51000;
                    tip.type = 502;
                    tip.description = MessageText.findMessage(1420122);
                    tip.dialogText = new TextString("");
                    tip.dunDialogEnd = new TextString("");
                    CityLevelGoal cond1 = new CityLevelGoal();
                    cond1.target = cityLimit + 1;
                    tip.conditions.add(cond1);
                    guides.add(tip);
                }
            }
        }

    }

    /**
     * app is fetched first and every list is created before setActive and any handler can run;
     * initialized is set last.
     */
    public GuideManager() {
        app = GameState2.getInstance();
        TextString pakName = new TextString("guidearrow.pak");
        Music data = new Music();
        data.load(pakName);
        atlas = Board.create(data);
        reserveList = new ObjectList();
        activeGuides = new ObjectList();
        doneGuides = new ObjectList();
        guides = new ObjectList();
        cleanupList = new ObjectList();
        deferredList = new ObjectList();
        queuedGroups = new ObjectList();
        activeGroups = new ObjectList();
        pendingList = new ObjectList();
        spareList = new ObjectList();
        viewGroups = new ObjectList();
        spareList2 = new ObjectList();
        setActive(true);
        initialized = true;
    }

    /**
     * Re-checks every waiting group, guide and entry after the player's state has changed (a
     * building, a payment, a reply).
     */
    public final void refresh() {
        // The order matters: scripts are promoted and guides moved before updatePending checks
        // which entries can be claimed.
        promoteQueuedGroups();
        finishCompletedGuides();
        updatePending();
    }

    /** Clears the pending flag, so the next count starts afresh. */
    public final void reset() {
        pendingUpdate = false;
    }

    /** Counts the entries that became unlocked again (the pets owned have changed). */
    public final void recount() {
        updatePending();
    }

    public final void drawHighlight(Canvas2 canvas, int x, int y, int width, int height, int anchor) {
        // Same drawing as drawCentered, with the arguments passed through unchanged.
        drawCentered(canvas, x, y, width, height, anchor);
    }

    /**
     * The "Mission" seed table (guide: Quest nodes, npc: NpcScript nodes, quest: QuestEntry
     * nodes), kept from the seeds until the player's own mission state arrives.
     */
    public DataNode seed;

    /**
     * Rebuilds every list from the seed and the player's myMission (per mission id: finish, isView
     * and the conditions saved under mFile), as saveGuideState and QuestEntry.save send them.
     */
    public final void load(DataNode mine) {
        // With either table missing it returns before clearing anything, so every list keeps its
        // earlier contents.
        if (seed == null || mine == null) {
            return;
        }
        // The lists load fills are emptied first, so a second load does not add duplicates.
        ObjectList[] lists = {activeGuides, doneGuides, guides, cleanupList, queuedGroups, activeGroups, pendingList, viewGroups};
        for (int i = 0; i < lists.length; i++) {
            lists[i].clear();
        }
        reportedEntries.clear();
        // The position k of each kind picks the branch below: 0 builds guides, 1 scripts, 2
        // entries.
        String[] kinds = {"guide", "npc", "quest"};
        for (int k = 0; k < kinds.length; k++) {
            DataArray array = seed.getArray(new TextString(kinds[k]));
            // A missing array counts as zero nodes.
            int n = array != null ? array.size() : 0;
            for (int i = 0; i < n; i++) {
                DataNode node = array.getNode(i);
                // The player's state is looked up by the seed node's mId; with no state the item
                // counts as unfinished and visible, and no saved conditions are restored.
                DataNode state = mine.getNode(node.getText(new TextString("mId")));
                boolean finished = state != null && state.getInt(new TextString("finish")) > 0;
                ObjectList conditions;
                if (k == 0) {
                    Quest quest = new Quest();
                    quest.load(node);
                    quest.type = node.getInt(new TextString("type"));
                    quest.visible = state == null || state.getInt(new TextString("isView")) == 0;
                    (finished ? cleanupList : activeGuides).add(quest);
                    if (finished) {
                        // What a finished guide unlocked stays unlocked.
                        quest.refreshTriggers();
                        for (int r = 0; r < quest.rewards.size(); r++) {
                            // Rewards of type 10 are cast to FlagAction, so that type must always
                            // be backed by that class.
                            if (((QuestReward) quest.rewards.get(r)).type == 10) {
                                ((FlagAction) quest.rewards.get(r)).applyFlag();
                            }
                        }
                    }
                    conditions = quest.conditions;
                } else if (k == 1) {
                    NpcScript script = new NpcScript();
                    script.load(node);
                    (finished ? pendingList : queuedGroups).add(script);
                    // What a finished script unlocked stays unlocked too.
                    for (int r = 0; finished && r < script.events.size(); r++) {
                        if (((QuestReward) script.events.get(r)).type == 10) {
                            ((FlagAction) script.events.get(r)).applyFlag();
                        }
                    }
                    conditions = script.tasks;
                } else {
                    QuestEntry entry = new QuestEntry();
                    entry.load(node);
                    // rewarded keeps finished entries out of updatePending's unlock pass.
                    entry.rewarded = finished;
                    (finished ? reportedEntries : viewGroups).add(entry);
                    conditions = entry.conditions;
                }
                TextString saved = state != null ? state.getText(new TextString("mFile")) : null;
                // A missing or empty mFile leaves the conditions as the seed built them.
                if (saved != null && saved.length() > 0) {
                    DataNode events = new DataNode();
                    // Reverses saveGuideState: decode, decrypt, then parse the text into nodes.
                    events.parse(TextString.decodeUtf8(Crypto.decrypt(TextString.decodeUtf8(Crypto.decode(saved)))));
                    for (int c = 0; c < conditions.size(); c++) {
                        // Saved records are matched by position, so c_0 restores the first
                        // condition; conditions without a record keep their seed state.
                        DataNode event = events.getNode(new TextString("c_").appendInt(c));
                        if (event != null) {
                            ((ActionParser) conditions.get(c)).handle(event);
                        }
                    }
                }
            }
        }
        // Runs after all three kinds are loaded, so promotions and unlocks see the restored
        // conditions.
        refresh();
        // The npc scripts' dungeon conditions lay out the stage map: the stages reached so far,
        // and all of a finished script's.
        for (int i = 0; i < activeGroups.size(); i++) {
            ((NpcScript) activeGroups.get(i)).setActive(false);
        }
        // setActive(true) here against setActive(false) for active scripts picks the full stage
        // layout for finished scripts.
        for (int i = 0; i < pendingList.size(); i++) {
            ((NpcScript) pendingList.get(i)).setActive(true);
        }
    }

    /**
     * Returns the first guide, in list order, that still has an unmet condition, or null when the
     * list is empty or every guide is met.
     */
    public final Quest firstActiveGuide() {
        int idx = guides.size();
        if (idx > 0) {
            for (int j = 0; j < idx; j++) {
                Quest q = ((Quest) (guides.get(j)));
                if (!q.allConditionsMet()) {
                    return q;
                }
            }

        }
        return null;
    }

    /**
     * Marks each unrewarded entry whose conditions are all met as unlocked and raises
     * pendingUpdate if any did. It never clears unlocked, so an entry marked once stays marked
     * even if a later pass finds it unmet.
     */
    public final void updatePending() {
        pendingUpdate = false;
        int idx = viewGroups.size();
        for (int i = 0; i < idx; i++) {
            QuestEntry q = ((QuestEntry) (viewGroups.get(i)));
            if (!q.rewarded && q.areConditionsMet()) {
                q.unlocked = true;
                pendingUpdate = true;
            }
        }

    }



}
