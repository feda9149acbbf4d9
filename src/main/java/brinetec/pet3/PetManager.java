/*
 * Keeps two registries keyed by text ids: pet species and the player's couple pets. loadSpecies
 * rebuilds the species list from a JSON array, and loadCouplePets creates or refreshes a PetData
 * for each entry, keyed by its pId text. PetData resolves its species from the engine's
 * contractState.speciesList, so that list needs to be filled before pets load for species to
 * resolve. The static helpers read a PetData without touching the registries: updateState derives
 * the display state, and hasPendingReward checks the reward flags.
 */
package brinetec.pet3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.TextString;

public final class PetManager extends Element {
    public ObjectRegistry myCouplePets = null;
    public ObjectRegistry speciesList = null;

    public PetManager() {
        this.myCouplePets = new ObjectRegistry();
        this.speciesList = new ObjectRegistry();
    }


    /**
     * Only this player's flag counts. With reward 5, the result is true while rewardedByMe is
     * false, even if rewardedByPartner is already true.
     */
    public static boolean hasPendingReward(PetData pet) {
        return !pet.rewardedByMe && pet.reward != 0;
    }

    /**
     * state and stateParam are reset first, so every call overwrites both. A pet under 100
     * fullness gets state 0 and keeps its previous stateType.
     */
    public static void updateState(PetData pet) {
        pet.state = 1;
        pet.stateParam = 0;
        if (pet.fullness < 100) {
            pet.state = 0;
            pet.stateParam = 0;
        } else {
            // The byte cast keeps only the low 8 bits of status, so a status of 300 becomes 44 and
            // any value above 127 turns negative.
            pet.stateType = (byte) pet.status;
            switch (pet.stateType) {
                case 0:
                    if (hasPendingReward(pet) && pet.species != null) {
                        pet.state = 2;
                        // stateParam is the species id offset from 20801, so species 20803 gives
                        // 2. When the reward is pending but the species is unknown, the code falls
                        // through to state 1.
                        pet.stateParam = pet.species.speciesId - 20801;
                        break;
                    }
                    pet.state = 1;
                    pet.stateParam = 0;
                    break;
                default:
                    pet.state = 1;
                    // Any non-zero status is passed on unchanged as the parameter, with state 1.
                    pet.stateParam = pet.stateType;
                    break;
            }
        }
    }


    /**
     * A null array leaves the old list as it is. Otherwise the list is cleared, and every element
     * is registered under its Id as text. A null element still registers a species with the
     * default id 0.
     */
    public final void loadSpecies(DataArray data) {
        if (data != null) {
            this.speciesList.clear();
            int i = 0;
            int count = data.size();
            while (i < count) {
                DataNode obj = data.getNode(i);

                PetSpecies species = new PetSpecies();
                if (obj != null) {
                    TextString key = new TextString();
                    key.setValue("Id");
                    if (obj.has(key)) species.speciesId = obj.getInt(key);
                    key.setValue("Name");
                    if (obj.has(key)) species.speciesName = obj.getText(key);
                    key.setValue("reqLv");
                    if (obj.has(key)) species.requiredLevel = obj.getInt(key);
                }
                TextString speciesId = TextString.ofInt(species.speciesId);
                this.speciesList.register(species, speciesId);
                i++;
            }
        }
    }

    /**
     * Returns true as soon as any pet has any one of the heal, sleep or feed-end times at or
     * before now; with no pets it returns false.
     */
    public final boolean hasAvailableCouple() {
        GameState2 engine = GameState2.getInstance();
        int nowSeconds = engine.calendarEnd.now();
        int n = this.myCouplePets.list.size();
        int i = 0;
        while (i < n) {
            PetData pet = (PetData) this.myCouplePets.getAt(i);
            if (nowSeconds >= pet.healTime || nowSeconds >= pet.sleepTime || nowSeconds >= pet.feedEndTime) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Pets missing from the incoming list are not removed, because the registry is never cleared
     * here.
     */
    public final void loadCouplePets(DataNode json) {
        if (json != null) {
            TextString key = new TextString();
            key.setValue("myCouplePets");
            if (json.has(key)) {
                DataArray list = json.getArray(key);
                if (list != null) {
                    int i = 0;
                    int count = list.size();
                    while (i < count) {
                        DataNode obj = list.getNode(i);

                        key.setValue("pId");
                        // the pet id text becomes the lookup key for this entry
                        TextString petKey = obj.getText(key);
                        // Entries without a pId are skipped and never registered.
                        if (petKey == null) {
                            i++;
                            continue;
                        }
                        PetData pet = (PetData) this.myCouplePets.getByKey(petKey);
                        if (pet == null) {
                            pet = new PetData();
                            pet.loadFromJson(obj);
                            this.myCouplePets.register(pet, petKey);
                        } else {
                            // An existing pet is reloaded in place, so keys absent from this entry
                            // keep the values from the earlier load.
                            pet.loadFromJson(obj);
                        }
                        i++;
                    }
                }
            }
        }
    }


}
