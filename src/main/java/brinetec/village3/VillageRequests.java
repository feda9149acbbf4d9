/*
 * Builds and sends the village skill-slot requests and applies the replies. startVillage sends a
 * "start" request with command 10600 and no parameters. requestRigSelect sends a "rig" request
 * with command 10620 that carries a skill id and a slot number. Both go to the server host through
 * mapNodes.sendRequest, and the given Action receives the reply. handleResponse passes the data of
 * any reply coded 10600 to 10609 or 10620 to roleSkill.loadMyRoleSkill, and it always returns
 * null.
 */
package brinetec.village3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class VillageRequests {

    public static Response handleResponse(final int command, final DataNode data) {
        GameState2 game;
        game = GameState2.getInstance();
        new TextString();
        switch (command) {
            case 10600:
            case 10601:
            case 10602:
            case 10603:
            case 10604:
            case 10605:
            case 10606:
            case 10607:
            case 10608:
            case 10609:
            case 10620: {
                // The 10600 start reply and the 10620 rig reply both arrive here, so after a slot
                // change the local skill list and slot indices are reloaded from the returned
                // data.
                game.roleSkill.loadMyRoleSkill(data);
                break;
            }
            default:
                break;
        }
        return null;
    }

    public static void startVillage(Action action) {
        GameState2 game = GameState2.getInstance();
        TextString villagecp = new TextString("villagecp");
        TextString roleskill = new TextString("roleskill");
        TextString start = new TextString("start");
        DataNode params = new DataNode();
        GameState state = GameState.getInstance();
        game.mapNodes.sendRequest(state.serverHost, villagecp, roleskill, start, 10600, params, true, true, true, action);
    }

    /**
     * slot is one-based: callers send 1 to 5 to place a skill and 0 to take it out of its slot.
     */
    public static void requestRigSelect(Action action, int skillId, int slot) {
        GameState2 game = GameState2.getInstance();
        TextString villagecp = new TextString("villagecp");
        TextString roleskill = new TextString("roleskill");
        TextString rig = new TextString("rig");
        DataNode params = new DataNode();
        // one key object is reused for both parameters
        TextString key = new TextString();
        key.setValue("id");
        params.put(key, skillId);
        key.setValue("index");
        params.put(key, slot);
        GameState state = GameState.getInstance();
        game.mapNodes.sendRequest(state.serverHost, villagecp, roleskill, rig, 10620, params, true, true, true, action);
    }
}
