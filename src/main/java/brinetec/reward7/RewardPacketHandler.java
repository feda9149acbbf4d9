/*
 * Applies a reward response to the shared game state. For request id 9000 it turns an optional
 * "newPets" node into a Pet that is added to the pet list, and each node of an optional "gems"
 * array into a GemItem stored in the gem data. Every path returns null.
 */
package brinetec.reward7;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.util.TextString;

public final class RewardPacketHandler {
   public static Response handleReward(int requestId, DataNode data) {
      switch(requestId) {
      case 9000:
         GameState2 state = GameState2.getInstance();
         TextString key = new TextString("newPets");
         if(data.has(key)) {
            DataNode petNode = data.getNode(key);
            Pet pet = new Pet();
            pet.loadFrom(petNode);
            state.petTable.petList.addPet(pet, true, false);
         }

         // The key object is reused for the second lookup, and the gem step runs whether or not a
         // pet was present.
         key.setValue("gems");
         if(data.has(key)) {
            DataArray gemNodes = data.getArray(key);
            int count = gemNodes.length();

            for(int i = 0; i < count; ++i) {
               DataNode gemNode = gemNodes.getNode(i);
               GemItem gem = new GemItem();
               gem.load(gemNode);
               state.gemData.addGem(gem);
            }
         }
      default:
         return null;
      }
   }
}
