/*
 * Handles the end of an NPC script in mode 4 by building a finishMission request for the script's
 * map id. The request carries rewards gathered from the script's events and, when any event is a
 * type 10 unlock, a comma-joined list of the unlocked activity names. It goes to the server host
 * under villagecp/mission with code 5002. The script is then queued on the owning GuideManager,
 * which promotes queued groups, finishes completed guides, re-enables building interaction and
 * reactivates itself. Any other mode does nothing.
 */
package brinetec.guide2;

import brinetec.action3.FlagAction;
import brinetec.activity2.ActivityRegistry;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.mission.MissionRewardUtil;
import brinetec.scripts.NpcScript;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * NPC 脚本完成后向服务器上报 finishMission（含奖励），并刷新指引状态。
 */
public final class MissionRewardTask extends Listener {
    /**
     * Selects the branch to run, and only 4 does anything; with no setup method here, the caller
     * assigns mode and owner directly.
     */
    public int mode;
    public GuideManager owner = (GuideManager) nullElement;

    @Override
    public final void handle(Element ev) {
        switch (mode) {
            case 4: {
                NpcScript script = (NpcScript) ev;
                GuideManager owner = this.owner;
                owner.app.userConfig.refresh();
                GameState2 p = GameState2.getInstance();
                DataNode dn = new DataNode();

                TextString kName = new TextString("mid");
                dn.put(kName, script.mapId);
                // Rewards are gathered from every event of the script, while the enable list below
                // picks out only the type 10 ones.
                DataNode rewardNode = MissionRewardUtil.collectRewards(script.events);
                kName.setValue("reward");
                dn.put(kName, rewardNode);

                TextString enableStr = null;
                int events = script.events.size();
                for (int i = 0; i < events; i++) {
                    QuestReward action = (QuestReward) script.events.get(i);
                    // 类型 10 为解锁功能的 FlagAction
                    if (action.type == 10) {
                        FlagAction fa = (FlagAction) action;
                        TextString nodeName = ActivityRegistry.getActivityName(fa.flagIndex);

                        // The first unlock starts an empty string and later ones add a comma
                        // first, so unlock names X then Y give "X,Y". With no unlock events,
                        // enableStr stays null and no "enable" key is sent.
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
                // Code 5002 sets this request apart from the 5001 and 5003 finishMission calls in
                // QuestEventTask and MissionStepTask; the three boolean flags and the null last
                // argument are the same in all three.
                p.mapNodes.sendRequest(ctx.serverHost, parentName, nodeName, actionName, 5002, dn, true, true, false, null);

                // The script is added to pendingList first, then promotion and completion checks
                // run in this fixed order, and the manager is marked active last.
                owner.pendingList.add(script);
                owner.promoteQueuedGroups();
                owner.finishCompletedGuides();
                owner.app.buildingState.enabled = true;
                owner.setActive(true);
            }
            break;
            default:
                break;
        }
    }
}
