/*
 * Builds one NPC's script from a DataNode and keeps three lists. load() reads the map and NPC ids
 * and splits the semicolon-separated parent actions into startTasks (mode 250) and tasks. It then
 * fills events in a fixed order: the opening dialog message, the enable action, the guided steps
 * chosen by mapId, the closing dialog message and the parsed rewards. Parent, flag and reward
 * entries that parse to null are dropped, and empty text fields add nothing. setActive() later
 * walks tasks and toggles page marking on the page-read entries.
 */
package brinetec.scripts;

import brinetec.action3.FlagAction;
import brinetec.action3.ListAction;
import brinetec.action3.MessageAction;
import brinetec.base.Element;
import brinetec.condition.PageReadTask;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.QuestReward;
import brinetec.guide.AimedShotStarter;
import brinetec.guide.BankOpenTask;
import brinetec.guide.BasicTaskLauncher;
import brinetec.guide.CallbackTrigger;
import brinetec.guide.ChaseStartTask;
import brinetec.guide.ConfigTask;
import brinetec.guide.ConsumeItemTask;
import brinetec.guide.DelayedStarter;
import brinetec.guide.DepositTaskLauncher;
import brinetec.tasks.ExtraStepTask;
import brinetec.tasks.FinalStepTask;
import brinetec.guide.GatherStarter;
import brinetec.guide.HarvestStarter;
import brinetec.guide.InteractTask;
import brinetec.tasks.LateStepTask;
import brinetec.guide.LaunchTask;
import brinetec.guide.LoadEffectStarter;
import brinetec.guide.MoveToPointTask;
import brinetec.guide.PathStarter;
import brinetec.guide.PositionStarter;
import brinetec.guide.SelectOptionTask;
import brinetec.guide.ShowPanelTask;
import brinetec.guide.SkillCheckTaskLauncher;
import brinetec.guide.SowStarter;
import brinetec.guide.TargetStarter;
import brinetec.guide.TillStarter;
import brinetec.guide.WalkStarter;
import brinetec.guide.WalkStartTask;
import brinetec.guide.WithdrawTaskLauncher;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class NpcScript extends Element {

    /**
     * Read from the node's mId field. It also selects which guided steps load() appends.
     */
    public int mapId;
    public int npcId;
    /**
     * Parsed parent actions whose mode is 250, kept apart from the others.
     */
    public ObjectList startTasks;
    /**
     * All other parsed parent actions. setActive() scans only this list.
     */
    public ObjectList tasks;
    /**
     * Ordered messages, actions, guided steps and rewards as assembled by load().
     */
    public ObjectList events;

    public NpcScript() {
        startTasks = null;
        tasks = null;
        events = null;
        startTasks = new ObjectList();
        tasks = new ObjectList();
        events = new ObjectList();
    }

    /**
     * Appends to the lists created in the constructor without clearing them, so calling load twice
     * on one script accumulates entries.
     */
    public final void load(DataNode node) {
        mapId = node.getInt(new TextString("mId"));
        npcId = node.getInt(new TextString("npcId"));
        int v1;
        int v;
        ActionParser action;
        TextString stages = node.getText(new TextString("parent"));
        if (stages.length() > 0) {
            // Each part goes to ActionParser.parseAction. For "a;b;c" three parses run. Results
            // with mode 250 land in startTasks, and the rest keep their order in tasks.
            ObjectList parts = stages.split(';');
            int count = parts.size();
            for (v = 0; v < count; ++v) {
                 action = ActionParser.parseAction((TextString) parts.get(v));
                if (action != null) {
                    if (action.mode == 250) {
                        startTasks.add(action);
                    } else {
                        tasks.add(action);
                    }
                }
            }
        }

        // The opening dialog, when present, is the first event.
        TextString msg = node.getText(new TextString("dialog"));
        if (msg.length() > 0) {
            MessageAction msgAction = new MessageAction();
            msgAction.text = msg;
            events.add(msgAction);
        }

        // The enable field yields at most one action. A FlagAction is added only when its parse is
        // not null.
        TextString f = node.getText(new TextString("enable"));
        if (f.length() > 0) {
            // The three-character "tm:" prefix is cut off before parsing. For example, "tm:abc"
            // passes "abc" to ListAction.parse.
            if (f.startsWith(new TextString("tm:"))) {
                ListAction listAction = ListAction.parse(f.substringFrom(3));
                events.add(listAction);
            } else {
                FlagAction flagAction = FlagAction.parse(f);
                if (flagAction != null) {
                    events.add(flagAction);
                }
            }
        }

        {
            // The switch reads a local copy of mapId. Each case builds fresh step objects into
            // list, and ids without a case, such as 60002 or 60029, add none.
            int mapId = this.mapId;
            ObjectList list = new ObjectList();
            switch (mapId) {

                case 60001: {
                    BasicTaskLauncher rewardLauncher = new BasicTaskLauncher();
                    list.add(rewardLauncher);
                }

                break;

                case 60003: {
                    // Ids 60003 to 60005 form a run for 3001: a PositionStarter set with (3001,
                    // 12, 12), then a TargetStarter and a WalkStarter whose targetId is 3001. The
                    // same run repeats for 2001 at 60011 to 60013, 4001 at 60016 to 60018 and 2002
                    // at 60023 to 60025, each with its own setTarget numbers.
                    PositionStarter task2 = new PositionStarter();
                    task2.setTarget(3001, 12, 12);
                    list.add(task2);
                }

                break;

                case 60004: {
                    TargetStarter task3 = new TargetStarter();
                    task3.targetId = 3001;
                    list.add(task3);
                }

                break;

                case 60005: {
                    WalkStarter task4 = new WalkStarter();
                    task4.targetId = 3001;
                    list.add(task4);
                }

                break;

                case 60006: {
                    // Two steps in order: a LaunchTask with mode 3001, then a MoveToPointTask
                    // aimed at the shared pop menu name with values 15 and 10.
                    GameState2 state = GameState2.getInstance();
                    LaunchTask task5 = new LaunchTask();
                    task5.mode = 3001;
                    list.add(task5);
                    MoveToPointTask task6 = new MoveToPointTask();
                    task6.point = state.popMenuName;
                    task6.pointX = 15;
                    task6.pointY = 10;
                    list.add(task6);
                }

                break;

                case 60007: {
                    // Ids 60007 and 60008 both start with a ChaseStartTask, whose apply pushes a
                    // ChaseTask. They differ only in the DelayedStarter that follows: (true, 0)
                    // here and (false, 2) at 60008.
                    ChaseStartTask launcher1 = new ChaseStartTask();
                    list.add(launcher1);
                    DelayedStarter task9 = new DelayedStarter();
                    task9.configure(true, 0);
                    list.add(task9);
                }

                break;

                case 60008: {
                    ChaseStartTask launcher = new ChaseStartTask();
                    list.add(launcher);
                    DelayedStarter task7 = new DelayedStarter();
                    task7.configure(false, 2);
                    list.add(task7);
                }

                break;

                case 60009: {
                    // When applied, WalkStartTask pushes a WaitForTargetTask.
                    WalkStartTask launcher1 = new WalkStartTask();
                    list.add(launcher1);
                }

                break;

                case 60010: {
                    // ConfigTask appears at 60010, 60022 and 60027, configured with (true, 0),
                    // (false, 1) and (false, 5).
                    ConfigTask task10 = new ConfigTask();
                    task10.configure(true, 0);
                    list.add(task10);
                }

                break;

                case 60011: {
                    PositionStarter task11 = new PositionStarter();
                    task11.setTarget(2001, 10, 13);
                    list.add(task11);
                }

                break;

                case 60012: {
                    TargetStarter task12 = new TargetStarter();
                    task12.targetId = 2001;
                    list.add(task12);
                }

                break;

                case 60013: {
                    WalkStarter task13 = new WalkStarter();
                    task13.targetId = 2001;
                    list.add(task13);
                }

                break;

                case 60014: {
                    // AimedShotStarter targets 2001 here and 2002 at 60026.
                    AimedShotStarter task7 = new AimedShotStarter();
                    task7.targetIndex = 2001;
                    list.add(task7);
                }

                break;

                case 60015: {
                    brinetec.guide.StartTask task8 = new brinetec.guide.StartTask();
                    task8.mode = 2001;
                    list.add(task8);
                }

                break;

                case 60016: {
                    PositionStarter task21 = new PositionStarter();
                    task21.setTarget(4001, 12, 9);
                    list.add(task21);
                }

                break;

                case 60017: {
                    TargetStarter task22 = new TargetStarter();
                    task22.targetId = 4001;
                    list.add(task22);
                }

                break;

                case 60018: {
                    WalkStarter task23 = new WalkStarter();
                    task23.targetId = 4001;
                    list.add(task23);
                }

                break;

                case 60019: {
                    // Ids 60019 to 60021 all use 4001. HarvestStarter also gets level 8001, while
                    // SowStarter and GatherStarter set only level.
                    HarvestStarter task10 = new HarvestStarter();
                    task10.slot = 4001;
                    task10.level = 8001;
                    list.add(task10);
                }

                break;

                case 60020: {
                    SowStarter task11 = new SowStarter();
                    task11.level = 4001;
                    list.add(task11);
                }

                break;

                case 60021: {
                    GatherStarter task12 = new GatherStarter();
                    task12.level = 4001;
                    list.add(task12);
                }

                break;

                case 60022: {
                    ConfigTask task24 = new ConfigTask();
                    task24.configure(false, 1);
                    list.add(task24);
                }

                break;

                case 60023: {
                    PositionStarter task25 = new PositionStarter();
                    task25.setTarget(2002, 11, 13);
                    list.add(task25);
                }

                break;

                case 60024: {
                    TargetStarter task26 = new TargetStarter();
                    task26.targetId = 2002;
                    list.add(task26);
                }

                break;

                case 60025: {
                    WalkStarter task27 = new WalkStarter();
                    task27.targetId = 2002;
                    list.add(task27);
                }

                break;

                case 60026: {
                    AimedShotStarter task9 = new AimedShotStarter();
                    task9.targetIndex = 2002;
                    list.add(task9);
                }

                break;

                case 60027: {
                    ConfigTask task28 = new ConfigTask();
                    task28.configure(false, 5);
                    list.add(task28);
                }

                break;

                case 60028: {
                    // TillStarter gets 15 for both level and slot.
                    TillStarter task13 = new TillStarter();
                    task13.level = 15;
                    task13.slot = 15;
                    list.add(task13);
                }

                break;

                case 60030: {
                    // From 60030 onward, each case adds exactly one step, most of them with
                    // default settings.
                    CallbackTrigger task14 = new CallbackTrigger();
                    list.add(task14);
                }

                break;

                case 60101: {
                    InteractTask task15 = new InteractTask();
                    list.add(task15);
                }

                break;

                case 60103: {
                    WithdrawTaskLauncher task16 = new WithdrawTaskLauncher();
                    list.add(task16);
                }

                break;

                case 60105: {
                    PathStarter task17 = new PathStarter();
                    list.add(task17);
                }

                break;

                case 60106: {
                    // DepositTaskLauncher is set to regionId 0, slot 5 and level 1.
                    DepositTaskLauncher task18 = new DepositTaskLauncher();
                    task18.regionId = 0;
                    task18.slot = 5;
                    task18.level = 1;
                    list.add(task18);
                }

                break;

                case 60107: {
                    SkillCheckTaskLauncher task19 = new SkillCheckTaskLauncher();
                    task19.minLevel = 0;
                    list.add(task19);
                }

                break;

                case 60108: {
                    // Ids 60108 to 60110 differ only in option: 0, 1 and 2.
                    SelectOptionTask task29 = new SelectOptionTask();
                    task29.option = 0;
                    list.add(task29);
                }

                break;

                case 60109: {
                    SelectOptionTask task30 = new SelectOptionTask();
                    task30.option = 1;
                    list.add(task30);
                }

                break;

                case 60110: {
                    SelectOptionTask task31 = new SelectOptionTask();
                    task31.option = 2;
                    list.add(task31);
                }

                break;

                case 60111: {
                    ConsumeItemTask task20 = new ConsumeItemTask();
                    list.add(task20);
                }

                break;

                case 60118: {
                    // OpenTask gets mode 3001, the same value LaunchTask receives at 60006.
                    brinetec.guide.OpenTask task32 = new brinetec.guide.OpenTask();
                    task32.mode = 3001;
                    list.add(task32);
                }

                break;

                case 60119: {
                    LoadEffectStarter task33 = new LoadEffectStarter();
                    list.add(task33);
                }

                break;

                case 60127: {
                    ShowPanelTask task34 = new ShowPanelTask();
                    list.add(task34);
                }

                break;

                case 60134: {
                    brinetec.guide.NpcDialogTask task35 = new brinetec.guide.NpcDialogTask();
                    list.add(task35);
                }

                break;

                case 60140: {
                    // The last three ids add steps from the tasks package instead of guide.
                    ExtraStepTask task36 = new ExtraStepTask();
                    list.add(task36);
                }

                break;

                case 60143: {
                    LateStepTask task37 = new LateStepTask();
                    list.add(task37);
                }

                break;

                case 60144: {
                    FinalStepTask task38 = new FinalStepTask();
                    list.add(task38);
                }

                break;

                default: {
                    break;
                }
            }
            // The steps are added one by one between the messages, as the runner takes each event
            // as a QuestReward.
            events.addAll(list);
        }

        // The closing dialog follows all guided steps.
        TextString msgEnd = node.getText(new TextString("dialogEnd"));
        if (msgEnd.length() > 0) {
            MessageAction msgAction = new MessageAction();
            msgAction.text = msgEnd;
            events.add(msgAction);
        }

        // The stages variable is reused for the reward field. Each semicolon part becomes a
        // QuestReward appended after the closing dialog, and parts that parse to null are skipped.
        stages = node.getText(new TextString("reward"));
        if (stages.length() > 0) {
            ObjectList parts = stages.split(';');
            int count = parts.size();
            for (v1 = 0; v1 < count; ++v1) {
                QuestReward qr = QuestReward.parse((TextString) parts.get(v1));
                if (qr != null) {
                    events.add(qr);
                }
            }
        }
    }

    /**
     * Passes the flag to markPages on each entry in tasks whose mode is 50, and the cast to
     * PageReadTask relies on mode 50 meaning that type. startTasks is not scanned. With no such
     * entry, nothing happens.
     */
    public final void setActive(boolean active) {
        int size = tasks.size();
        for (int i = 0; i < size; ++i) {
            ActionParser ptask = (ActionParser) tasks.get(i);
            if (ptask.mode == 50) {
                ((PageReadTask) ptask).markPages(active);
            }
        }
    }
}
