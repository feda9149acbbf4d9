/*
 * Builds outgoing fight requests and turns fight replies into responses, keyed by request code.
 * requestFightJoin sends code 10300 and sendReviewReport sends code 10302, both through
 * game.mapNodes.sendRequest to the server host. createFightPacket takes a code and its data node,
 * copies any "NewFight" node into the shared newFightState, and wraps the data for codes 10300 to
 * 10302.
 */
package brinetec.fight3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.protocol.DataResponse;
import brinetec.util.TextString;

public final class FightRequests {

   /**
    * Returns a DataResponse carrying requestId and the same data node for codes 10300, 10301 and
    * 10302. For 10303 it only loads state and, like any other code, returns null.
    */
   public static Response createFightPacket(int requestId, DataNode data) {
      GameState2 game = GameState2.getInstance();
      DataResponse response = null;
      TextString key = new TextString();
      switch(requestId) {
         case 10300:
            key.setValue("NewFight");
            // The NewFight node is loaded only when it is present and non-null; otherwise
            // newFightState is left as it was.
            if(data.contains(key)) {
               DataNode fightNode = data.getNode(key);
               if(fightNode != null) {
                  game.newFightState.loadProgress(fightNode);
               }
            }

            response = new DataResponse();
            response.code = requestId;
            response.data = data;
            break;
         case 10301:
            key.setValue("NewFight");
            if(data.contains(key)) {
               DataNode fightNode = data.getNode(key);
               if(fightNode != null) {
                  game.newFightState.loadProgress(fightNode);
               }
            }

            response = new DataResponse();
            response.code = requestId;
            response.data = data;
            break;
         case 10302:
            response = new DataResponse();
            response.code = requestId;
            response.data = data;
            break;
         case 10303:
            key.setValue("NewFight");
            if(data.contains(key)) {
               DataNode fightNode = data.getNode(key);
               if(fightNode != null) {
                  game.newFightState.loadProgress(fightNode);
               }
            }
            break;
         default:
            break;
      }

      return response;
   }

   /**
    * Sends the report id under key "id" on the reviewReport action with request code 10302.
    */
   public static void sendReviewReport(Action handler, int reportId) {
      GameState2 game = GameState2.getInstance();
      TextString module = new TextString("villagecp ");
      TextString controller = new TextString("newfight");
      TextString action = new TextString("reviewReport");
      DataNode params = new DataNode();
      TextString key = new TextString();
      key.setValue("id");
      params.putInt(key, reportId);
      GameState state = GameState.getInstance();
      game.mapNodes.sendRequest(state.serverHost, module, controller, action, 10302, params, false, true, true, handler);
   }

   public static void requestFightJoin(Action handler, boolean canJoin) {
      GameState2 game = GameState2.getInstance();
      TextString module = new TextString("villagecp ");
      TextString controller = new TextString("newfight");
      TextString action = new TextString("getnfInfo");
      DataNode params = new DataNode();
      TextString key = new TextString();
      key.setValue("canJoin");
      // canJoin goes out as an int, 1 or 0, not as a boolean.
      if(canJoin) {
         params.putInt(key, 1);
      } else {
         params.putInt(key, 0);
      }

      GameState state = GameState.getInstance();
      // Code 10300 is the code on which VillageResponseHandler moves VillageScreen to its built
      // state.
      game.mapNodes.sendRequest(state.serverHost, module, controller, action, 10300, params, false, true, true, handler);
   }
}
