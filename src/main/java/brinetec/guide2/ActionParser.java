/*
 * Turns one text condition spec into a configured condition object. parseAction splits the spec at
 * ':', and the lower-cased word before the colon picks which condition class to build. The text
 * after the colon is parsed into that object's fields, usually as '|'-separated integers. A spec
 * with no colon is matched as a bare keyword or, failing that, read as a number. Every built
 * object is returned through the ActionParser type, so each condition class is a subtype of it and
 * inherits the default handle, isReady, getEvent and getArgs given here.
 */
package brinetec.guide2;

import brinetec.activity2.ActivityRegistry;
import brinetec.base.Element;
import brinetec.condition.AddProgressGoal;
import brinetec.condition.ArmyCountGoal;
import brinetec.condition.CappedCountTask;
import brinetec.condition.ChosenCultivateGoal;
import brinetec.condition.CityLevelGoal;
import brinetec.condition.CultivateGoal;
import brinetec.condition.DateRangeTask;
import brinetec.condition.DistinctSlotsTask;
import brinetec.condition.FlagTask;
import brinetec.condition.GarrisonGoal;
import brinetec.condition.HeroLevelGoal;
import brinetec.condition.IncrementGoal;
import brinetec.condition.ItemCountTask;
import brinetec.condition.ItemMatchTask;
import brinetec.condition.LevelCountTask;
import brinetec.condition.LevelTask;
import brinetec.condition.MarchGoal;
import brinetec.condition.MatchingEntriesTask;
import brinetec.condition.MatchingItemsTask;
import brinetec.condition.MaxLimitGoal;
import brinetec.condition.MultiGoal;
import brinetec.condition.NearbyMonsterCondition;
import brinetec.condition.NestedCountTask;
import brinetec.condition.NeverGoal;
import brinetec.condition.OneShotFlagGoal;
import brinetec.condition.OneShotTask;
import brinetec.condition.OnlineTask;
import brinetec.condition.PageReadTask;
import brinetec.condition.ProgressCondition;
import brinetec.condition.ProgressGoal;
import brinetec.condition.RankTask;
import brinetec.condition.RecruitGoal;
import brinetec.condition.RepeatCountTask;
import brinetec.condition.ResearchGoal;
import brinetec.condition.ResourceGoal;
import brinetec.condition.SetOnceGoal;
import brinetec.condition.TechGoal;
import brinetec.condition.ThresholdTask;
import brinetec.condition.ToggleGoal;
import brinetec.condition.ToggleTask;
import brinetec.condition.TrainGoal;
import brinetec.condition.TroopsAtLevelGoal;
import brinetec.condition.TroopsSentGoal;
import brinetec.condition.UpgradeGoal;
import brinetec.data.DataNode;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Base type for all parsed conditions; its instance methods supply neutral defaults: ignore
 * incoming data, always ready, no event and no arguments.
 */
public class ActionParser
        extends Element {
    public int mode;

    /**
     * Builds the condition for one spec such as "building:7|2|3". Only the first two
     * colon-separated parts are read, so any text after a second colon is dropped. The keyword is
     * matched case-insensitively, but the argument keeps its case except in the "enable" branch.
     * Integer fields are read with toInt. In most branches with an optional leading id, an empty
     * first field means "any" and is stored as -1.
     */
    public static ActionParser parseAction(TextString rawAction) {
        ObjectList parts = rawAction.split(':');
        int splitCount = parts.size();

        ActionParser parser;

        // A colon is present, so parts holds both the keyword at index 0 and its argument at index
        // 1.
        if (splitCount > 1) {
            // "word:id" format
            TextString targetName = ((TextString)parts.get(0)).toLowerCase();
            TextString argument = (TextString)parts.get(1);

            // Each branch compares against a fresh TextString with exact equality, so branch order
            // does not matter: "trade" does not catch "tradebonus" or "tradebeacc".
            if (targetName.equalsText(new TextString("accepttrade"))) {
                ProgressGoal goal = new ProgressGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("arena"))) {
                MultiGoal goal = new MultiGoal();
                ObjectList fields = argument.split('|');
                int fieldCount = fields.size();

                // Example: "arena:5|0" gives target 5 and, because the second field is 0, a
                // non-repeatable goal. Both "arena:5" and "arena:5|1" stay repeatable, since only
                // an explicit 0 clears the flag.
                goal.target = ((TextString)fields.get(0)).toInt();
                goal.repeatable = true;

                if (fieldCount > 1) {
                    if (((TextString)fields.get(1)).toInt() == 0) {
                        goal.repeatable = false;
                    }
                }

                parser = goal;
            } else if (targetName.equalsText(new TextString("arenaranking"))) {
                MaxLimitGoal goal = new MaxLimitGoal();
                goal.value = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("building"))) {
                MarchGoal goal = new MarchGoal();
                ObjectList fields = argument.split('|');

                int fieldCount = fields.size();
                // Single-field form: "building:7" means target 7, count 1, minimum 1. With several
                // fields, "building:|3" leaves the target open as -1 with count 3. A third field
                // overrides the minimum, as in "building:7|2|4", which gives target 7, count 2 and
                // minimum 4.
                if (fieldCount <= 1) {
                    goal.target = argument.toInt();
                    goal.count = 1;
                    goal.minimum = 1;
                } else {
                    TextString targetIdStr = (TextString)fields.get(0);
                    if (targetIdStr.length() <= 0) {
                        goal.target = -1;
                    } else {
                        goal.target = targetIdStr.toInt();
                    }

                    goal.count = ((TextString)fields.get(1)).toInt();
                    goal.minimum = 1;

                    if (fieldCount > 2) {
                        goal.minimum = ((TextString)fields.get(2)).toInt();
                    }
                }

                parser = goal;
            } else if (targetName.equalsText(new TextString("dungeon"))) {
                PageReadTask task = new PageReadTask();
                // The argument is a comma-separated list of "page|flag" entries; "dungeon:3|0,5"
                // adds pages 3 and 5. The looping flag is rewritten for every entry, so only the
                // last entry's flag survives. Here entry 5 has no flag, and looping ends true.
                ObjectList fields = argument.split(',');

                int fieldCount = fields.size();
                for (int fi = 0; fi < fieldCount; fi++) {
                    ObjectList entries = ((TextString)fields.get(fi)).split('|');

                    int entry = ((TextString)entries.get(0)).toInt();
                    task.looping = entries.size() < 2 || ((TextString)entries.get(1)).toInt() != 0;
                    task.pages.add(entry);
                }

                // Returns directly instead of assigning parser; the caller gets the same result as
                // falling through to the shared return.
                return task;
            } else if (targetName.equalsText(new TextString("fragment"))) {
                CappedCountTask task = new CappedCountTask();
                ObjectList entries = argument.split('|');

                int entryCount = entries.size();
                // "fragment:10" means no level filter (-1) and a cap of 10. "fragment:2|10"
                // filters on level 2 with the same cap, and "fragment:|10" behaves like the first
                // form.
                if (entryCount <= 1) {
                    task.levelFilter = -1;
                    task.maxCount = argument.toInt();
                } else {
                    TextString level_str = (TextString)entries.get(0);
                    if (level_str.length() > 0) {
                        task.levelFilter = level_str.toInt();
                    } else {
                        task.levelFilter = -1;
                    }
                    task.maxCount = ((TextString)entries.get(1)).toInt();
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("friend"))) {
                DistinctSlotsTask task = new DistinctSlotsTask();
                task.maxSlots = argument.toInt();
                parser = task;
            } else if (targetName.equalsText(new TextString("gem"))) {
                MatchingItemsTask task = new MatchingItemsTask();
                ObjectList entries = argument.split('|');

                int entryCount = entries.size();
                // Uses the same three-field layout as building: an optional id (-1 when absent or
                // empty), a required count, and an optional minimum level that defaults to 1. For
                // example, "gem:|4|3" gives id -1, required 4 and minLevel 3.
                if (entryCount <= 1) {
                    task.itemId = -1;
                    task.required = argument.toInt();
                    task.minLevel = 1;
                } else {
                    TextString start_str = (TextString)entries.get(0);
                    if (start_str.length() <= 0) {
                        task.itemId = -1;
                    } else {
                        task.itemId = start_str.toInt();
                    }

                    task.required = ((TextString)entries.get(1)).toInt();
                    task.minLevel = 1;

                    if (entryCount > 2) {
                        task.minLevel = ((TextString)entries.get(2)).toInt();
                    }
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("gemquality"))) {
                ItemCountTask task = new ItemCountTask();
                ObjectList entries = argument.split('|');

                int entryCount = entries.size();
                // "gemquality:6" asks for one of item 6, while "gemquality:6|3" asks for three of
                // it.
                if (entryCount <= 1) {
                    task.itemId = argument.toInt();
                    task.required = 1;
                } else {
                    task.itemId = ((TextString)entries.get(0)).toInt();
                    task.required = ((TextString)entries.get(1)).toInt();
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("giftstuff"))) {
                RankTask task = new RankTask();
                ObjectList fields = argument.split('|');

                // Expects "rank|max" and reads index 1 without checking how many fields the split
                // produced.
                task.rankId = ((TextString)fields.get(0)).toInt();
                task.maxRank = ((TextString)fields.get(1)).toInt();

                parser = task;
            } else if (targetName.equalsText(new TextString("habitat"))) {
                MatchingEntriesTask task = new MatchingEntriesTask();
                ObjectList entries = argument.split('|');

                int entryCount = entries.size();
                // Mirrors gem: "habitat:2|5|7" gives type 2, required 5 and minDays 7. A lone
                // number fills only required, leaving the type open (-1) and minDays at 1.
                if (entryCount <= 1) {
                    task.typeId = -1;
                    task.required = argument.toInt();
                    task.minDays = 1;
                } else {
                    TextString start_str = (TextString)entries.get(0);
                    if (start_str.length() <= 0) {
                        task.typeId = -1;
                    } else {
                        task.typeId = start_str.toInt();
                    }

                    task.required = ((TextString)entries.get(1)).toInt();
                    task.minDays = 1;

                    if (entryCount > 2) {
                        task.minDays = ((TextString)entries.get(2)).toInt();
                    }
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("login"))) {
                DateRangeTask task = new DateRangeTask();
                task.maxDays = argument.toInt();
                parser = task;
            } else if (targetName.equalsText(new TextString("monster"))) {
                RepeatCountTask task = new RepeatCountTask();
                ObjectList fields = argument.split('|');

                // Fields fill in order item, level and required, each defaulting to 0 when absent.
                // For example, "monster:12|3" yields item 12, level 3 and required 0.
                int entryCount = fields.size();

                task.itemId = 0;
                if (entryCount > 0) {
                    task.itemId = ((TextString)fields.get(0)).toInt();
                }

                task.levelId = 0;
                if (entryCount > 1) {
                    task.levelId = ((TextString)fields.get(1)).toInt();
                }

                task.required = 0;
                if (entryCount > 2) {
                    task.required = ((TextString)fields.get(2)).toInt();
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("pet"))) {
                ItemMatchTask task = new ItemMatchTask();
                ObjectList entries = argument.split('|');

                int entryCount = entries.size();
                // Uses the same id/required/minimum parsing as gem and habitat, with minValue
                // defaulting to 1. For example, "pet:9" gives any item with required 9.
                if (entryCount <= 1) {
                    task.itemId = -1;
                    task.required = argument.toInt();
                    task.minValue = 1;
                } else {
                    TextString start_str = (TextString)entries.get(0);
                    if (start_str.length() <= 0) {
                        task.itemId = -1;
                    } else {
                        task.itemId = start_str.toInt();
                    }

                    task.required = ((TextString)entries.get(1)).toInt();
                    task.minValue = 1;

                    if (entryCount > 2) {
                        task.minValue = ((TextString)entries.get(2)).toInt();
                    }
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("petfamily"))) {
                LevelCountTask task = new LevelCountTask();
                ObjectList entries = argument.split('|');

                // Expects "level|required" and reads both positions without a size check.
                task.levelId = ((TextString)entries.get(0)).toInt();
                task.required = ((TextString)entries.get(1)).toInt();

                parser = task;
            } else if (targetName.equalsText(new TextString("petonce"))) {
                ProgressCondition condition = new ProgressCondition();
                condition.target = argument.toInt();
                parser = condition;
            } else if (targetName.equalsText(new TextString("play"))) {
                CultivateGoal goal = new CultivateGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("radar"))) {
                HeroLevelGoal goal = new HeroLevelGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("formation"))) {
                LevelTask task = new LevelTask();
                task.minValue = argument.toInt();
                parser = task;
            } else if (targetName.equalsText(new TextString("clear"))) {
                ArmyCountGoal goal = new ArmyCountGoal();
                ObjectList entries = argument.split('|');

                // "clear:8" sets a limit of 8 for any unit (-1), while "clear:4|8" restricts that
                // limit to unit 4. An empty unit field also means -1.
                if (entries.size() <= 1) {
                    goal.unit = -1;
                    goal.limit = argument.toInt();
                } else {
                    TextString start_str = (TextString)entries.get(0);
                    if (start_str.length() <= 0) {
                        goal.unit = -1;
                    } else {
                        goal.unit = start_str.toInt();
                    }
                    goal.limit = ((TextString)entries.get(1)).toInt();
                }

                parser = goal;
            } else if (targetName.equalsText(new TextString("reputation"))) {
                GarrisonGoal goal = new GarrisonGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("sms"))) {
                IncrementGoal goal = new IncrementGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("sns"))) {
                UpgradeGoal goal = new UpgradeGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("accepttask"))) {
                TroopsSentGoal goal = new TroopsSentGoal();
                goal.level = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("trade"))) {
                TrainGoal goal = new TrainGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("tradebeacc"))) {
                AddProgressGoal goal = new AddProgressGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("tradebonus"))) {
                RecruitGoal goal = new RecruitGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("train"))) {
                ChosenCultivateGoal goal = new ChosenCultivateGoal();
                ObjectList fields = argument.split('|');

                int entryCount = fields.size();
                // Unlike the other optional-id branches, an empty slot field becomes 0, not -1,
                // and a lone number is taken as the slot with target 1. So "train:3" yields slot 3
                // with target 1, while "train:|5" yields slot 0 with target 5.
                if (entryCount <= 1) {
                    goal.slot = argument.toInt();
                    goal.target = 1;
                } else {
                    TextString slot_str = (TextString)fields.get(0);
                    if (slot_str.length() <= 0) {
                        goal.slot = 0;
                    } else {
                        goal.slot = slot_str.toInt();
                    }
                    goal.target = ((TextString)fields.get(1)).toInt();
                }

                parser = goal;
            } else if (targetName.equalsText(new TextString("lv"))) {
                CityLevelGoal goal = new CityLevelGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("crystal"))) {
                ResearchGoal goal = new ResearchGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("enable"))) {
                FlagTask task = new FlagTask();

                // The flag name is lower-cased before lookup, so "enable:Foo" and "enable:foo"
                // resolve to the same registry index.
                TextString name = argument.toLowerCase();

                task.flagIndex = ActivityRegistry.findIndex(name);
                // An index of zero or below triggers a report, but the task is still returned with
                // that index stored.
                if (task.flagIndex <= 0) {
                    MessageText.findMessage(1420118).append2(name);
                    ErrorReporter.report();
                }

                parser = task;
            } else if (targetName.equalsText(new TextString("petgift"))) {
                NestedCountTask task = new NestedCountTask();
                ObjectList fields = argument.split('|');

                // Reads three fields by position, so the argument must carry all three, e.g.
                // "petgift:2|3|1".
                task.groups = ((TextString)fields.get(0)).toInt();
                task.perGroup = ((TextString)fields.get(1)).toInt();
                task.minValue = ((TextString)fields.get(2)).toInt();

                parser = task;
            } else if (targetName.equalsText(new TextString("petgiftcolor"))) {
                NearbyMonsterCondition condition = new NearbyMonsterCondition();
                ObjectList fields = argument.split('|');

                // Uses the same three-field positional layout as petgift: required hits, minimum
                // nearby count and maximum range.
                condition.requiredHits = ((TextString)fields.get(0)).toInt();
                condition.minNearby = ((TextString)fields.get(1)).toInt();
                condition.maxRange = ((TextString)fields.get(2)).toInt();

                parser = condition;
            } else if (targetName.equalsText(new TextString("vip"))) {
                TechGoal goal = new TechGoal();
                goal.target = argument.toInt();
                parser = goal;
            } else if (targetName.equalsText(new TextString("mentormorality"))) {
                ThresholdTask task = new ThresholdTask();
                task.minValue = argument.toInt();
                parser = task;
            } else {
                // Unknown keywords fall back to a NeverGoal, so the caller still receives a
                // non-null condition; the raw spec text is attached to the report.
                parser = new NeverGoal();
                (new TextString("\u672a\u8bc6\u522b\u6761\u4ef6 ")).append2(rawAction);
                ErrorReporter.report();
            }
        } else {
            // no colon
            TextString targetName = rawAction.toLowerCase();

            // Bare keywords create conditions that take no parameters; matching is done on the
            // lower-cased spec.
            if (targetName.equalsText(new TextString("avatar"))) {
                parser = new SetOnceGoal();
            } else if (targetName.equalsText(new TextString("handfere"))) {
                parser = new OneShotTask();
            } else if (targetName.equalsText(new TextString("rename"))) {
                parser = new OneShotFlagGoal();
            } else if (targetName.equalsText(new TextString("resex"))) {
                parser = new ToggleGoal();
            } else if (targetName.equalsText(new TextString("securitycode"))) {
                parser = new ResourceGoal();
            } else if (targetName.equalsText(new TextString("graduate"))) {
                parser = new ToggleTask();
            } else if (targetName.equalsText(new TextString("gateclean"))) {
                parser = new OnlineTask();
            } else {
                // else case assumes number
                TroopsAtLevelGoal goal = new TroopsAtLevelGoal();
                // Any bare spec that is not a known keyword, such as "12", is read as a level for
                // a TroopsAtLevelGoal.
                goal.level = targetName.toInt();
                parser = goal;
            }
        }

        // Every branch except dungeon assigns parser before reaching this point, so it is always
        // set here.
        return parser;
    }

    /**
     * Default ignores the incoming data node.
     */
    public void handle(DataNode node) {
    }

    /**
     * Default reports ready unconditionally.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Default has no event to send, so callers receive null.
     */
    public DataNode getEvent() {
        return null;
    }

    /**
     * Default supplies no arguments, so callers receive null.
     */
    public TextString getArgs() {
        return null;
    }
}
