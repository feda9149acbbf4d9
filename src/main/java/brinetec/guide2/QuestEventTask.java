/*
 * Moves a Quest through the guide flow by mode, each step handing off to a new instance bound to
 * the same GuideManager. Mode 0 shows the quest: it marks it completed, adds it to the manager's
 * guides, clears page marks on its mode 50 conditions and opens a map with a mode 3 instance as
 * its handler. Mode 1 runs the quest through a FilteredTaskRunner whose callback is a mode 2
 * instance. Mode 2 reports finishMission with code 5001 and moves the quest to the manager's
 * cleanup list. Mode 3 reactivates the manager and saves guide state.
 */
package brinetec.guide2;

import brinetec.action3.FlagAction;
import brinetec.activity2.ActivityRegistry;
import brinetec.base.Element;
import brinetec.combat2.MapScene;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.mission.MissionRewardUtil;
import brinetec.taskrunner.FilteredTaskRunner;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * 任务组的各步处理：展示任务、执行任务序列、上报 finishMission 以及收尾。
 */
public final class QuestEventTask extends Listener {
    public int          mode;
    public GuideManager owner = (GuideManager) nullElement;

    /**
     * Binds manager and mode; each later step of the flow is a new instance set up here with the
     * same manager.
     */
    public final void setup(GuideManager m, int arg) {
        this.owner = m;
        this.mode = arg;
    }

    @Override
    public final void handle(Element ev) {
        switch (mode) {
            case 1: {
                Quest group = (Quest) ev;
                GuideManager owner = this.owner;
                QuestEventTask ml = new QuestEventTask();
                ml.setup(owner, 2);
                FilteredTaskRunner runner = new FilteredTaskRunner();
                runner.context = group;
                runner.callback = ml;
                runner.runNext();
            }
            break;
            case 2: {
                Quest group = (Quest) ev;
                GuideManager owner = this.owner;
                GameState2 p = GameState2.getInstance();
                // The game state is synced both before the request is built and again after it is
                // sent.
                p.sync();

                DataNode dn = new DataNode();
                TextString kName = new TextString("mid");
                dn.put(kName, group.missionId);

                // A quest with rewardGiven set gets no "reward" node, while the mid and any enable
                // list are still sent.
                if (!group.rewardGiven) {
                    DataNode rewardNode = MissionRewardUtil.collectRewards(group.rewards);
                    kName.setValue("reward");
                    dn.put(kName, rewardNode);
                }

                TextString enableStr = null;
                int cost = group.rewards.size();
                for (int i = 0; i < cost; i++) {
                    QuestReward action = (QuestReward) group.rewards.get(i);
                    // 类型 10 为解锁功能的 FlagAction
                    if (action.type == 10) {
                        FlagAction fa = (FlagAction) action;
                        TextString nodeName = ActivityRegistry.getActivityName(fa.flagIndex);
                        // Unlock names join with commas, so "X" then "Y" give "X,Y"; with no
                        // unlocks there is no "enable" key.
                        enableStr = (enableStr == null) ? new TextString() : enableStr.appendString(",");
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
                p.mapNodes.sendRequest(ctx.serverHost, parentName, nodeName, actionName, 5001, dn, true, true, false, null);

                p.sync();

                // The cleanup list is re-sorted by mission id after each addition. Completed
                // guides are then finished before queued groups are promoted, the reverse of the
                // order in MissionRewardTask.
                owner.cleanupList.add(group);
                GuideManager.sortByOrder(owner.cleanupList);
                owner.finishCompletedGuides();
                owner.promoteQueuedGroups();
                owner.setActive(true);
            }
            break;
            case 3: {
                GuideManager owner = this.owner;
                owner.setActive(true);
                owner.saveGuideState();
            }
            break;
            case 0: {
                Quest group = (Quest) ev;
                GuideManager owner = this.owner;
                group.completed = true;
                // The quest is registered and hasVisibleGuide is set before the map opens.
                owner.guides.add(group);
                owner.hasVisibleGuide = true;
                group.applyMonsterFlag(false);

                QuestEventTask stepHandler = new QuestEventTask();
                stepHandler.setup(owner, 3);
                MapScene map = new MapScene();
                map.showMap(0, group, stepHandler);
                // Child 7 of the map state is enabled only while hasPendingAction finds an unmet
                // condition of a handled mode.
                map.state.getChild(7).enabled = group.hasPendingAction();
            }
            break;
            default:
                break;
        }
    }
}
