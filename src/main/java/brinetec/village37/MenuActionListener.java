/*
 * Reacts to two response codes from the village menu. Code 10300 either shows a notice or starts
 * enrolment in the new fight state. Code 10800 checks the contest state and the current time, then
 * sends a request with code 10803, opens one of three dialog scenes, or shows a notice. Both
 * branches read scene.context, so the scene field has to hold a real VillageScene by then.
 */
package brinetec.village37;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.contest.ContestLookup;
import brinetec.contest.ContestMessageHandler;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.mfight.MasterFightRequests;
import brinetec.tournament.TextLookup;
import brinetec.util.TextString;
import brinetec.village.VillageScene;

public final class MenuActionListener extends Action {

    public VillageScene scene;

    @Override
    public final void onResponse(Response response) {
        switch(response.code) {
            case 10300:
                // A status of -1 shows a notice dialog instead of enrolling.
                if (this.scene.context.newFightState.status == -1) {
                    new DialogWindow().show(this.scene.context.texts.noticeTitle, TextLookup.lookupText(1326877), 6, null);
                } else {
                    this.scene.context.newFightState.tryEnroll();
                }
                break;
            case 10800:
                if (this.scene.context.contest.status == -1) {
                    new DialogWindow().show(this.scene.context.texts.noticeTitle, ContestLookup.getConfig(1256727), 6, null);
                } else if (this.scene.context.contest.open) {
                    GameState2 state = GameState2.getInstance();
                    int now = state.calendarEnd.now();

                    // Times are compared with calendarEnd.now(): at or after nextEnrollTime a
                    // request goes out, before massStartTime scene 62 opens, at or after
                    // massEndTime scene 64 opens, and in between scene 63 opens.
                    if (now >= this.scene.context.contest.nextEnrollTime) {
                        ContestMessageHandler handler = new ContestMessageHandler();
                        MasterFightRequests masterFight = state.mapNodes.masterFightRequests;
                        GameState2 requestState = GameState2.getInstance();
                        TextString module = new TextString("villagecp ");
                        TextString action = new TextString("mfight");
                        TextString method = new TextString("getmfTime");
                        DataNode params = new DataNode();
                        // The reply is routed to handler with code 10803; params is a new DataNode
                        // with no entries added.
                        requestState.mapNodes.send(GameState.getInstance().serverHost, module, action, method, 10803, params, false, true, true, handler);
                    } else if (now < this.scene.context.contest.massStartTime) {
                        state.dialogLayer.createScene(62, 1, false);
                    } else if (now >= this.scene.context.contest.massEndTime) {
                        state.dialogLayer.createScene(64, 1, false);
                    } else {
                        state.dialogLayer.createScene(63, 1, false);
                    }
                }
        }
    }

    @Override
    public final void onStep(int step) {
    }

    public MenuActionListener() {
        this.scene = (VillageScene)nullElement;
    }
}
