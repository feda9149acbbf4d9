/*
 * Applies server replies for hunt protocols 4500 to 4502 to the shared game state and always
 * returns null. 4500 only reloads hunt state. 4502 also applies user data first. 4501 does both,
 * then records the hunt reward either as a new pet or as one pet fragment. Any other protocol
 * changes nothing.
 */
package brinetec.hunt;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.util.IntList;
import brinetec.util.TextString;

public final class HuntHandler {

    public static Response handleHunt(int proto, DataNode data) {
        GameState2 vm;

        switch(proto) {
            case 4500: {
                vm = GameState2.getInstance();
                DataNode myHunt = data.getNode(new TextString("myHunt"));
                vm.huntState.load(myHunt);
            }
            break;

            case 4501: {
                vm = GameState2.getInstance();
                DataNode user = data.getNode(new TextString("user"));
                vm.playerData.applyDataMap(user, true);
                
                DataNode myHunt = data.getNode(new TextString("myHunt"));
                vm.huntState.load(myHunt);

                DataNode huntPet = data.getNode(new TextString("huntPet"));
                int ispet = huntPet.getInt(new TextString("ispet"));

                int petId;
                int level = 1;
                int bodyType = 1;
                // ispet 1 adds the pet from newPets and takes its id, level and star level. If
                // newPets is missing, the id is 0 and the level and body type stay 1.
                if (ispet == 1) {
                    TextString key = new TextString("newPets");
                    if (data.has(key)) {
                        DataNode node = data.getNode(key);
                        Pet pet = new Pet();
                        pet.loadFrom(node);
                        vm.petTable.petList.addPet(pet, true, true);

                        petId = pet.item.id;
                        level = pet.getLevel();
                        bodyType = pet.getStarLevel();
                    } else {
                        petId = 0;
                    }
                } else {
                    // Any ispet value other than 1 adds one fragment for the given id and sets
                    // bodyType to 3, leaving the level at 1.
                    petId = huntPet.getInt(new TextString("id"));

                    vm.petFragmentData.addPetValue(petId, 1);
                    bodyType = 3;
                }
                // Replaces hintGroup with four ints in a fixed order; for example, ispet 0 with a
                // fragment of id 40 gives [0, 40, 1, 3].
                vm.huntState.hintGroup = new IntList();
                vm.huntState.hintGroup.add(ispet);
                vm.huntState.hintGroup.add(petId);
                vm.huntState.hintGroup.add(level);
                vm.huntState.hintGroup.add(bodyType);
            }
            break;

            case 4502: {
                vm = GameState2.getInstance();
                DataNode user = data.getNode(new TextString("user"));
                vm.playerData.applyDataMap(user, true);
                
                DataNode myHunt = data.getNode(new TextString("myHunt"));
                vm.huntState.load(myHunt);
            }           
            break;
        }

        return null;
    }
    
}
