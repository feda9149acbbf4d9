/*
 * Applies server replies for the space feature to the shared GameState2 singleton, choosing the
 * handling by numeric message type. Each handled type first passes the reply's user node to
 * playerData.applyDataMap. It then reads the myMagicSpace node into state.magicSpaceState, writing
 * cell fields by position 0 to 8; type 7102 also reloads a pet and any listed buildings. Unhandled
 * types change nothing, and every path returns null, so callers never receive a Response object
 * from here.
 */
package brinetec.magicspace.net;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.building.Building;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.magicspace.Cell;
import brinetec.util.TextString;

public final class MagicSpaceMessages {
   /**
    * Types 7100 to 7103 each rewrite part of the shared state in place and expect the user and
    * myMagicSpace nodes to be present. Any other type goes to default.
    */
   public static Response handle(int type, DataNode data) {
      switch(type) {
      // Reads cell states. Each cellN key is optional and, when present, overwrites the state of
      // the cell at index N-1.
      case 7100: {
         GameState2 state = GameState2.getInstance();
         DataNode userNode = data.getNode(new TextString("user"));
         state.playerData.applyDataMap(userNode, true);
         DataNode spaceNode = data.getNode(new TextString("myMagicSpace"));
         // Keys are checked in order from cell1 to cell9, which lets the last open cell reported
         // decide openCellCount.
         TextString key = new TextString("cell1");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(0);
            cell.state = spaceNode.getInt(key);
            // The count is set to the cell's position rather than incremented. After this block it
            // equals the highest-numbered cell reported open: cell1=1, cell2=1, cell3=0 give 2,
            // and a lone open cell5 gives 5. If no present key reports 1, the previous count
            // stays.
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 1;
            }
         }

         key = new TextString("cell2");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(1);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 2;
            }
         }

         key = new TextString("cell3");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(2);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 3;
            }
         }

         key = new TextString("cell4");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(3);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 4;
            }
         }

         key = new TextString("cell5");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(4);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 5;
            }
         }

         key = new TextString("cell6");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(5);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 6;
            }
         }

         key = new TextString("cell7");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(6);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 7;
            }
         }

         key = new TextString("cell8");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(7);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 8;
            }
         }

         key = new TextString("cell9");
         if (spaceNode.has(key)) {
            Cell cell = (Cell)state.magicSpaceState.cells.get(8);
            cell.state = spaceNode.getInt(key);
            if (cell.state == 1) {
               state.magicSpaceState.openCellCount = 9;
            }
         }
         break;
      }
      // NPCId and refNPCTimes are both read without a presence check, replacing the current NPC id
      // and refresh counter.
      case 7101: {
         GameState2 state = GameState2.getInstance();
         DataNode userNode = data.getNode(new TextString("user"));
         state.playerData.applyDataMap(userNode, true);
         DataNode spaceNode = data.getNode(new TextString("myMagicSpace"));
         TextString npcKey = new TextString("NPCId");
         state.magicSpaceState.npcId = spaceNode.getInt(npcKey);
         TextString timesKey = new TextString("refNPCTimes");
         state.magicSpaceState.refreshNpcTimes = spaceNode.getInt(timesKey);
         break;
      }
      // Refreshes one pet, any listed buildings, the NPC id and the cooldown end times.
      case 7102: {
         GameState2 state = GameState2.getInstance();
         DataNode userNode = data.getNode(new TextString("user"));
         state.playerData.applyDataMap(userNode, true);
         // Only the first mypets entry is used; its mypId selects the active pet, which then
         // reloads itself from that same node.
         DataNode petNode = data.getArray(new TextString("mypets")).get(0);
         int petId = petNode.getInt(new TextString("mypId"));
         state.petTable.petList.findActive(petId).loadFrom(petNode);
         TextString buildingsKey = new TextString("mybuildings");
         // mybuildings is optional. Each entry is matched to an existing building by mybId and
         // loaded in array order.
         if (data.has(buildingsKey)) {
            DataArray buildingArray = data.getArray(buildingsKey);
            int buildingCount = buildingArray.size();

            for(int i = 0; i < buildingCount; ++i) {
               DataNode buildingNode = buildingArray.get(i);
               int buildingId = buildingNode.getInt(new TextString("mybId"));
               // Building.load receives whatever findById returns for that id, and the reply node
               // supplies the new field values.
               Building.load(state.buildingState.findById(buildingId), buildingNode);
            }
         }

         DataNode spaceNode = data.getNode(new TextString("myMagicSpace"));
         TextString npcKey = new TextString("NPCId");
         state.magicSpaceState.npcId = spaceNode.getInt(npcKey);
         // Unlike MagicSpace.loadState, each cdEndTime key is tested on its own, so a reply may
         // update any subset of the nine cells. cdEndTimeN maps to index N-1.
         TextString key = new TextString("cdEndTime1");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(0)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime2");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(1)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime3");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(2)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime4");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(3)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime5");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(4)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime6");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(5)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime7");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(6)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime8");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(7)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime9");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(8)).endTime = spaceNode.getInt(key);
         }
         break;
      }
      // Updates only player data and the cooldown end times, leaving the NPC id and cell states as
      // they were.
      case 7103: {
         GameState2 state = GameState2.getInstance();
         DataNode userNode = data.getNode(new TextString("user"));
         state.playerData.applyDataMap(userNode, true);
         DataNode spaceNode = data.getNode(new TextString("myMagicSpace"));
         // Uses the same per-key presence checks as type 7102; a cell whose key is missing keeps
         // its end time.
         TextString key = new TextString("cdEndTime1");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(0)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime2");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(1)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime3");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(2)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime4");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(3)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime5");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(4)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime6");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(5)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime7");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(6)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime8");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(7)).endTime = spaceNode.getInt(key);
         }

         key = new TextString("cdEndTime9");
         if (spaceNode.has(key)) {
            ((Cell)state.magicSpaceState.cells.get(8)).endTime = spaceNode.getInt(key);
         }
         break;
      }
      // Unknown types skip all state changes.
      default:
         break;
      }

      // null is returned for every type, handled or not.
      return null;
   }
}
