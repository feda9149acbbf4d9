/*
 * Sends the get-all-notices command for the current locale and server, and routes replies back
 * into game state. A reply with code 0 to request 10900 reparses the notice list, while guild data
 * is applied from every reply.
 */
package brinetec.notice.net;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class NoticeRequests {
    public static Response handleResponse(int request, DataNode root) {
        Response obj = null;
        GameState2 state = GameState2.getInstance();
        int code = root.getInt(new TextString("code"));
        if (code == 0) {
            switch (request) {
                case 10900:
                    state.dailyState.parseNotices(root);
                    break;
            }
        }
        // Runs whatever the code or request, even after a reply with a nonzero code.
        state.guilds.applyGuildData(root);
        // Returns null; the parsed data is kept in GameState2 instead.
        return obj;
    }

    public static void requestNotices(Action notifyAction) {
        GameState2 state = GameState2.getInstance();
        TextString moduleName = new TextString("villagecp");
        TextString subModuleName = new TextString("notice");
        TextString cmdName = new TextString("getAllNotice");
        GameState gameState = GameState.getInstance();

        DataNode bundle = new DataNode();
        TextString key = new TextString();
        key.setValue("lang");
        bundle.put(key, gameState.locale);
        key.setValue("serverId");
        bundle.put(key, state.playerData.serverId);

        // Request id 10900 is the number that handleResponse and NoticeRefreshHandler match to
        // recognise this reply.
        state.mapNodes.sendRequest(gameState.serverHost, moduleName, subModuleName, cmdName, 10900, bundle,
                false, true, true, notifyAction);
    }
}
