/*
 * Runs the finish flow for a QuestEntry in two stages chained through a callback. Mode 1 wraps the
 * entry in a SequentialTaskRunner whose callback is a fresh instance in mode 2, then starts it
 * with runNext. Mode 2 sends a finishMission request with the entry's quest id and, if any reward
 * is a type 10 unlock, a comma-joined list of unlocked activity names, using code 5003. It then
 * flags the entry rewarded and unlocked, records it in the manager's reportedEntries and calls
 * updatePending. Unlike the other finishMission senders here, it sends no "reward" node.
 */
package brinetec.guide2;

import brinetec.action3.FlagAction;
import brinetec.activity2.ActivityRegistry;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.quest.QuestEntry;
import brinetec.taskrunner.SequentialTaskRunner;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * 任务条目的完成流程：mode 1 先执行任务序列，mode 2 向服务器上报 finishMission。
 */
public final class MissionStepTask extends Listener {
    public int mode;
    public GuideManager owner = (GuideManager) nullElement;

    /**
     * Binds the manager and the branch to run; both must be set before handle is called, since
     * neither branch checks owner.
     */
    public final void setup(GuideManager m, int arg) {
        this.owner = m;
        this.mode = arg;
    }

    @Override
    public final void handle(Element ev) {
        switch (mode) {
            case 1: {
                QuestEntry quest = (QuestEntry) ev;
                GuideManager mgr = this.owner;
                // The mode 2 instance is bound to the same manager, so the report in the second
                // stage reaches the manager that started the first.
                MissionStepTask ml = new MissionStepTask();
                ml.setup(mgr, 2);
                SequentialTaskRunner runner = new SequentialTaskRunner();
                runner.context = quest;
                runner.callback = ml;
                // Only starts the runner; reporting is left to the mode 2 callback it was given.
                runner.runNext();
            }
            break;
            case 2: {
                QuestEntry quest = (QuestEntry) ev;
                GuideManager mgr = this.owner;
                GameState2 p = GameState2.getInstance();
                DataNode dn = new DataNode();
                TextString kName = new TextString("mid");
                dn.put(kName, quest.questId);
                TextString enableStr = null;
                int count = quest.rewards.size();
                for (int i = 0; i < count; i++) {
                    QuestReward action = (QuestReward) quest.rewards.get(i);
                    // 类型 10 为解锁功能的 FlagAction
                    if (action.type == 10) {
                        FlagAction fa = (FlagAction) action;
                        TextString nodeName = ActivityRegistry.getActivityName(fa.flagIndex);
                        // Unlock names join as elsewhere: one name gives "X", two give "X,Y", and
                        // none leaves enableStr null so the "enable" key is omitted.
                        enableStr = (enableStr == null) ? new TextString()
                                : enableStr.appendString(",");
                        enableStr = enableStr.append(nodeName);
                    }
                }
                if (enableStr != null) {
                    kName.setValue("enable");
                    dn.put(kName, enableStr);
                }

                TextString parentName = new TextString("villagecp");
                TextString nodeName = new TextString("mission");
                TextString actionName = new TextString("finishMission");
                GameState ctx = GameState.getInstance();
                p.mapNodes.sendRequest(ctx.serverHost, parentName, nodeName, actionName, 5003, dn, true, true, false, null);
                // The entry is marked rewarded and unlocked in this same call, with no check of
                // the request's outcome.
                quest.rewarded = true;
                quest.unlocked = true;
                mgr.reportedEntries.add(quest);
                mgr.updatePending();
            }
            break;
            default:
                break;
        }
    }
}
