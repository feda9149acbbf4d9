/*
 * Applies pet changes from server replies to the GameState2 pet list. Code 8100 adds the first
 * entry of newPets as a new Pet. Code 8101 removes each id listed in delPets. Every path returns
 * null.
 */
package brinetec.petsync;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.battle5.Response;
import brinetec.companion.Pet;
import brinetec.util.TextString;

public final class RequestBuilder {

  public static Response handleRequest(int code, DataNode data) {
    Response h = null;
    switch (code) {
    case 8100:
      {
        GameState2 s = GameState2.getInstance();
        TextString key = new TextString("newPets");
        // Only element 0 of newPets is read, and it is read without the presence check that
        // delPets gets.
        DataNode data2 = data.getArray(key).getNode(0);
        Pet pet = new Pet();
        pet.loadFrom(data2);
        s.petTable.petList.addPet(pet, true, false);
        break;
      }

    case 8101:
      {
        GameState2 s = GameState2.getInstance();
        TextString key = new TextString("delPets");
        // A reply without delPets leaves the pet list unchanged.
        if (data.has(key)) {
          DataArray ql = data.getArray(key);
          for (int i = 0, n = ql.size(); i < n; i++) {
            int petId = ql.getInt(i);
            s.petTable.petList.removeActive(petId);
          }
        }
        break;
      }

    }
    return h;
  }
}
