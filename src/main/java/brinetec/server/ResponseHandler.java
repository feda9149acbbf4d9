/*
 * Applies server replies to breeding state according to the event number, and always returns null.
 * 7701 fills the first occupied but inactive cell with the reply's pId and starLevel and marks it
 * active. 7703 builds a Pet from newPets, adds it to the pet list and records its item id under
 * pIdParent in breedData, while 7704 records pId under pIdParent in the same way. Other event
 * numbers are ignored.
 */
package brinetec.server;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.util.TextString;
import brinetec.village4.PetCell;

public final class ResponseHandler {
    public static Response handleServerEvent(int eventType, DataNode root) {
        GameState2 gs2;

        Pet pet;
        PetCell cell;
        TextString starStr;
        DataNode dataNew;
        int petId;
        int parentId;
        int cellCount;
        int i;

        switch (eventType) {
            case 7701:
                gs2 = GameState2.getInstance();
                cellCount = gs2.breedData.cells.size();

                for (i = 0; i < cellCount; i++) {
                    cell = (PetCell) gs2.breedData.cells.get(i);
                    // Only the first matching cell is filled; if no cell matches, the reply
                    // changes nothing.
                    if (cell.isOccupied() && !cell.isActive()) {
                        cell.setActive(true);

                        cell.setPId(root.getInt(new TextString("pId")));

                        starStr = new TextString("starLevel");
                        if (root.contains(starStr)) {
                            cell.setStarLevel(root.getInt(starStr));
                        } else {
                            // A missing starLevel defaults to 1, as in VillageData.loadCells.
                            cell.setStarLevel(1);
                        }

                        break;
                    }
                }
                break;
            case 7703:
                gs2 = GameState2.getInstance();

                dataNew = root.getNode(new TextString("newPets"));
                pet = new Pet();
                pet.loadFrom(dataNew);

                gs2.petTable.petList.addPet(pet, true, false);

                parentId = root.getInt(new TextString("pIdParent"));
                // After this, hasTraitValue(parentId, pet.item.id) returns true.
                gs2.breedData.setTraitValue(parentId, pet.item.id);
                break;
            case 7704:
                gs2 = GameState2.getInstance();

                parentId = root.getInt(new TextString("pIdParent"));
                petId = root.getInt(new TextString("pId"));

                gs2.breedData.setTraitValue(parentId, petId);
                break;
        }

        return null;
    }
}
