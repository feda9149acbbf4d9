/*
 * Builds the request for a gacha draw and turns the server reply into a GachaResult. startGacha
 * sends a getPet request tagged 8901 to the server host, with the caller's Action as the target.
 * buildResult first passes every reply node to worshipState.loadGacha. Then, for id 8901 only, it
 * adds each new pet to the pet list and each fragment count to the fragment data, and collects
 * both into the result. Any other id returns null after that state load.
 */
package brinetec.gacha;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.petfragment.PetSlot;
import brinetec.util.TextString;

public final class GachaHelper {
    public static Response buildResult(int id, DataNode node) {
        GachaResult output = null;
        GameState2 state;
        DataNode item;
        DataArray arr;
        PetSlot slot;
        TextString key;
        int n;
        Pet pet;
        int i;
        int petId;
        int num;
        
        GameState2.getInstance().worshipState.loadGacha(node);
        switch (id) {
            // result of a gacha draw request
            case 8901:
                state = GameState2.getInstance();
                output = new GachaResult();
                key = new TextString("newPets");
                if (node.hasKey(key)) {
                    arr = node.getArray(key);
                    n = arr.size();
                    if (n > 0) {
                        i = 0;
                        do {
                            item = arr.getNode(i);
                            pet = new Pet();
                            pet.loadFrom(item);
                            // The same Pet object goes into the player's pet list and into the
                            // result, so the result screens show the pet that was stored.
                            state.petTable.petList.addPet(pet, true, false);
                            output.pets.add(pet);
                            i++;
                            if (i >= n) {
                                break;
                            }
                        } while (true);
                    }
                }
                key = new TextString("newPetFragments");
                if (node.hasKey(key)) {
                    arr = node.getArray(key);
                    n = arr.size();
                    if (n > 0) {
                        i = 0;
                        do {
                            item = arr.getNode(i);
                            petId = item.getInt(new TextString("psId"));
                            num = item.getInt(new TextString("psNum"));
                            // The slot is read after addPetValue, so the result holds the slot as
                            // it stands once this entry's psNum has been applied.
                            state.petFragmentData.addPetValue(petId, num);
                            slot = state.petFragmentData.getSlot(petId);
                            output.petFragments.add(slot);
                            // The mission count is recomputed once per fragment entry, after that
                            // entry is applied.
                            state.missionState.recount();
                            i++;
                            if (i >= n) {
                                break;
                            }
                        } while (true);
                    }
                }
                break;
        }
        // Null unless id was 8901.
        return output;
    }

    public static void startGacha(Action target, int gachaType, boolean free) {
        GameState2 state = GameState2.getInstance();
        TextString villageCp = new TextString("villagecp");
        TextString gacha = new TextString("gacha");
        TextString getPet = new TextString("getPet");
        DataNode node;
        TextString key;
        GameState gameState;
        
        node = new DataNode();
        key = new TextString("type");
        node.putInt(key, gachaType);
        // isTen is always sent as 0; only type and isFree depend on the arguments.
        key.setValue("isTen");
        node.putInt(key, 0);
        key.setValue("isFree");
        if (free) {
            node.putInt(key, 1);
        } else {
            node.putInt(key, 0);
        }
        gameState = GameState.getInstance();
        // Reply code 8901 matches the draw case in buildResult and the case that
        // GachaResultHandler switches on.
        state.mapNodes.sendRequest(gameState.serverHost, villageCp, gacha, getPet, 8901, node, true, true, true, target);
    }
}
