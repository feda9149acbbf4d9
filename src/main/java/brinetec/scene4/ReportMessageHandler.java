/*
 * Handles server responses to the countdown scene's requests. Code 10300 tells the scene to
 * rebuild its bracket. Code 10302 reads a battle report tree and copies both sides' names, levels
 * and avatars, the win flag, and optional money and reputation into a new ReportPanel. It then
 * hands the panel to BattleSimulator.dispatchBattleEvent. Other codes are ignored, and onStep does
 * nothing.
 */
package brinetec.scene4;

import brinetec.arena.LevelSlot;
import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.pet.ConfigKeys;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class ReportMessageHandler extends Action {

    /**
     * Only the join request in CountdownScene sets this; the review requests leave it at its
     * initial value.
     */
    public CountdownScene screen = (CountdownScene) Action.nullElement;

    @Override
    public void onStep(int dt) {
    }

    @Override
    public void onResponse(Response response) {
        switch (response.code) {
            case 10300:
                // A pendingState of 1 makes the scene's next update rebuild the bracket from the
                // fetched round reports.
                screen.pendingState = 1;
                break;

            case 10302: {
                ScreenModelC result = ((ScreenModelC) response);
                TextString key = new TextString();
                // The same TextString is reused as the lookup key, with setValue changing it
                // before each read.
                key.setValue("report");
                TextString uname;
                TextString opuname;
                TextString ua;
                DataNode myData;
                DataNode opData;
                if (result.controller.has(key)) {
                    DataNode enemy = result.controller.getNode(key);
                    if (enemy != null) {
                        ReportPanel layer = new ReportPanel();
                        GameState2.getInstance();
                        DataNode initData = null;
                        int plvl = 0;
                        int mylvl = 0;

                        DataNode warData = null;
                        TextString name = new TextString();
                        name.setValue("Init");
                        // Under the report node, Init holds side A (this player) and side B (the
                        // opponent). Each side has uLv, uName and uAvatar.
                        initData = enemy.getNode(name);

                        name.setValue("A");
                        myData = initData.getNode(name);
                        name.setValue("B");
                        opData = initData.getNode(name);
                        name.setValue("uId");
                        myData.getInt(name);
                        name.setValue("uLv");
                        mylvl = myData.getInt(name);
                        // The same uLv key reads both levels: mylvl is this player's and plvl the
                        // opponent's.
                        plvl = opData.getInt(name);
                        name.setValue("uName");
                        uname = myData.getString(name);
                        opuname = opData.getString(name);
                        name.setValue("uAvatar");
                        ua = myData.getString(name);
                        // An empty avatar on either side is replaced with "noavatar", so the panel
                        // always receives a non-empty avatar name.
                        if (GameState2.isEmpty(ua)) {
                            ua = new TextString("noavatar");
                        }
                        TextString oa = opData.getString(name);
                        if (GameState2.isEmpty(oa)) {
                            oa = new TextString("noavatar");
                        }
                        // The result node gives the win flag and, when present, the money and
                        // reputation amounts.
                        warData = enemy.getNode(ConfigKeys.getResult());
                        boolean flag = warData.getBoolean(ConfigKeys.getWin());
                        layer.stats = new LevelSlot();
                        name = new TextString();
                        name.setValue("money");
                        // Missing money or reputation leaves the matching stats field at its
                        // LevelSlot default.
                        if (warData.has(name)) {
                            layer.stats.gridX = warData.getInt(name);
                        }
                        name.setValue("reputation");
                        if (warData.has(name)) {
                            layer.stats.gridY = warData.getInt(name);
                        }

                        layer.playerName = uname;
                        layer.level = mylvl;
                        layer.caption = opuname;
                        layer.priority = plvl;
                        layer.info = new SessionData();
                        layer.info.profile = enemy;
                        // The win flag is stored in info.visible. ReportPanel reads it to decide
                        // which name appears first.
                        layer.info.visible = flag;
                        layer.avatar = ua;
                        layer.subtitle = oa;
                        layer.ready = true;
                        // The panel is complete here, so ready is set before it is dispatched.
                        BattleSimulator.dispatchBattleEvent(layer, null, true);
                    }
                }
            }
            break;
        }
    }
}
