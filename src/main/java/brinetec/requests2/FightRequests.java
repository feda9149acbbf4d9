/*
 * Static helpers for fight traffic. createRequest wraps a DataNode in a ScreenModelC. Each of the
 * three request methods builds a controller, method and action name plus a DataNode of parameters.
 * It then sends them through GameState2's mapNodes to GameState's serverHost with its own numeric
 * code and the caller's Action.
 */
package brinetec.requests2;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

/**
 * Builders for fight-related server requests and responses.
 */
public final class FightRequests {

    /**
     * Every kind, listed or not, yields a new ScreenModelC holding controller, so the value of kind
     * never changes the result.
     */
    public static Response createRequest(int kind, DataNode controller) {
        ScreenModelC resp;
        switch (kind) {
            case 2002:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
            case 2003:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
            case 2004:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
            case 2005:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
            case 2007:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
            default:
                resp = new ScreenModelC();
                resp.controller = controller;
                break;
        }
        return resp;
    }

    /**
     * Arena fight request.
     */
    public static void requestUserFight(Action action) {
        GameState2 GS = GameState2.getInstance();
        TextString ctrl = new TextString("villagecp");
        TextString methods = new TextString("arena");
        TextString action2 = new TextString("getuserfight");
        DataNode node = new DataNode();
        new TextString();
        GameState instance = GameState.getInstance();
        // No parameters are sent for this request, only an empty node under code 2014.
        GS.mapNodes.sendRequest(instance.serverHost, ctrl, methods, action2, 2014, node, false, true, true, action);
    }

    /**
     * Sparring fight request.
     */
    public static void requestCsFight(Action action, int uId, TextString sId) {
        GameState2 GS = GameState2.getInstance();
        TextString ctrl = new TextString("villagecp");
        TextString methods = new TextString("csfight");
        TextString action2 = new TextString("qiecuo");
        DataNode node = new DataNode();
        TextString key = new TextString();
        // uId goes into the request only when positive and sId only when not null; with neither,
        // the node is empty.
        if (uId > 0) {
            key.setValue("uId2");
            node.put(key, uId);
        }
        if (sId != null) {
            key.setValue("sId2");
            node.put(key, sId);
        }
        GameState instance = GameState.getInstance();
        // Uses the same three boolean flags as the arena request, under code 2015.
        GS.mapNodes.sendRequest(instance.serverHost, ctrl, methods, action2, 2015, node, false, true, true, action);
    }

    /**
     * Dungeon update / sweep request.
     */
    public static void requestUpdateDungeon(Action action, TextString dunId, int times, int isSaoDang) {
        GameState2 GS = GameState2.getInstance();
        TextString ctrl = new TextString("villagecp");
        TextString methods = new TextString("dungeon");
        TextString action2 = new TextString("updatedun");
        DataNode node = new DataNode();
        TextString key = new TextString();
        // All three parameters are always sent, with no check on their values.
        key.setValue("times");
        node.put(key, times);
        key.setValue("dunId");
        node.put(key, dunId);
        key.setValue("isSaoDang");
        node.put(key, isSaoDang);
        GameState instance = GameState.getInstance();
        // This is the only request here whose first boolean flag is true.
        GS.mapNodes.sendRequest(instance.serverHost, ctrl, methods, action2, 2007, node, true, true, true, action);
    }
}
