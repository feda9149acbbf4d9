package brinetec.netrequest;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;

/**
 * Furnace network request dispatcher.
 * Handles furnace-specific server communication: update requests and response processing.
 */
public final class FurnaceRequests {

    /**
     * Creates response object for furnace-related commands.
     *
     * @param command server command code
     * @param response raw server response
     * @return created Response object, or null if command not handled
     */
    public static Response createCommand(int command, DataNode response) {
        // Stays null for commands other than 7200 and 7201.
        ScreenModelC result = null;

        switch (command) {
            case 7200:
                result = new ScreenModelC();
                // The raw response is kept on controller for FurnaceResponseHandler to read.
                result.controller = response;
                // Parse furnace progress limits
                TextString myFurnaceKey = new TextString("myFurnace");
                // Progress limits go into the global furnace table only when myFurnace is present.
                if (response.has(myFurnaceKey)) {
                    GameState2 gs2 = GameState2.getInstance();
                    DataNode furnaceData = response.getNode(myFurnaceKey);
                    gs2.furnaceTable.loadLimits(furnaceData);
                }
                break;

            case 7201:
                // 7201 keeps only the raw response; its myFurnace and reward are read by
                // FurnaceResponseHandler.
                result = new ScreenModelC();
                result.controller = response;
                break;
        }

        return result;
    }

    /**
     * Sends a furnace update request to the server.
     */
    public static void requestFurnaceUpdate(Action action) {
        GameState2.getInstance();

        TextString url = new TextString("villagecp");
        TextString serv = new TextString("furnace");
        TextString cmd = new TextString("update");

        DataNode data = new DataNode();
        var temp = new TextString();
        GameState2 gs2c = GameState2.getInstance();
        temp.setValue("floorId");
        // Only the current floorId is sent, so callers set it first; FurnaceActionHandler sets it
        // to doorId * 100 + 1.
        data.put(temp, gs2c.furnaceTable.floorId);
        GameState gs3 = GameState.getInstance();
        // Sent with command 7200, the code handled by the 7200 branches of createCommand and
        // FurnaceResponseHandler.
        gs2c.mapNodes.sendRequest(
                gs3.serverHost, url, serv, cmd,
                7200, data,
                true, true, true, action);
    }
}
