/*
 * Holds the village breeding data: the cell list, the per-cell prices in fbMoney, the minimum
 * level and breed time, the parent links in petsById and the recorded traits in traitsByBreed.
 * loadBreedData reads the configuration and then rebuilds default cells from the prices. loadCells
 * with server data rebuilds the cells from numbered keys and fills in traits from the "breed"
 * node. setTraitValue and hasTraitValue both key traits by the text that TextString.ofInt makes
 * from an id.
 */
package brinetec.village4;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class VillageData extends Element {
    /**
     * Position i holds the cell whose index is i, in both branches of loadCells.
     */
    public ObjectList cells = null;
    /**
     * One price per cell, read from CellFBPrice; it also decides occupancy when loadCells is
     * called without data.
     */
    public IntList fbMoney;
    
    /**
     * Pet trait registry keyed by parent breed ID.
     */
    public ObjectMap traitsByBreed = null;
    public int minLevel;
    
    /**
     * Pet link registry keyed by parent pet ID.
     */
    public ObjectRegistry petsById = null;
    public int breedTime;

    public VillageData() {
        this.cells = new ObjectList();
        this.fbMoney = new IntList();
        this.petsById = new ObjectRegistry();
        this.traitsByBreed = new ObjectMap();
    }

    /**
     * Finds the first cell where {@code isOccupied()} is false.
     */
    public final int findEmptyCell() {
        // Stays -1 when every cell is occupied or the list is empty.
        int cellIndex = -1;
        int cellCount = this.cells.size();
        for (int i = 0; i < cellCount; i++) {
            PetCell cell = (PetCell) this.cells.get(i);

            if (cell.isOccupied()) {
                continue;
            }

            cellIndex = i;
            break;
        }
        return cellIndex;
    }

    /**
     * Adds a parent-to-trait link.
     */
    public final void setTraitValue(int petId, int traitValue) {
        BreedTraits traits;
        // The entry is created on first use, and later calls add to it; addTrait ignores
        // duplicates.
        TextString keyStr = TextString.ofInt(petId);

        if (this.traitsByBreed.containsKey(keyStr)) {
            traits = (BreedTraits) this.traitsByBreed.getValue(keyStr);
        } else {
            traits = new BreedTraits();
            traits.petId = petId;
            this.traitsByBreed.putValue(keyStr, traits);
        }

        traits.addTrait(traitValue);
    }

    /**
     * Checks whether any cell is ready: an active cell whose cooldown has
     * ended at {@code currentTime}, or an occupied cell that is not active.
     */
    public final boolean hasReadyCell(int currentTime) {
        PetCell cell;
        int cdEndTime;
        int cellCount = this.cells.size();

        for (int i = 0; i < cellCount; i++) {
            cell = (PetCell) this.cells.get(i);
            // An active cell is ready once currentTime reaches cdEndTime, so an end of 500 is
            // ready at 500; an inactive cell counts only when occupied.
            if (cell.isActive()) {
                cdEndTime = cell.getCdEndTime();
                if (currentTime >= cdEndTime) {
                    return true;
                }
            } else {
                if (cell.isOccupied()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the traits recorded for {@code parentId} contain {@code traitId}.
     * @return {@code true} if found
     */
    public final boolean hasTraitValue(int parentId, int traitId) {
        BreedTraits traits;
        TextString keyStr = TextString.ofInt(parentId);
        // An unknown parentId returns false without creating an entry.
        if (this.traitsByBreed.containsKey(keyStr)) {
            traits = (BreedTraits) this.traitsByBreed.getValue(keyStr);
            TextString valStr = TextString.ofInt(traitId);

            if (traits.traits.containsKey(valStr)) {
                return true;
            } else {
                return false;
            }
        }

        return false; 
    }

    /**
     * Loads the breeding configuration: minimum level, breed time, cell
     * prices and the parent-to-child pet links.
     */
    public final boolean loadBreedData(DataNode root) {
        // Cleared even when root is null; that path then returns before loadCells, so the existing
        // cells stay as they were.
        this.fbMoney.clear();
        
        if (root == null) {
            return false;
        }

        TextString key;
        TextString parentPIdStr;
        DataArray itemPets;
        int itemPetCount;
        DataArray cellFbPrices;
        int cellFbPriceCount;
        DataNode cellFbPrice;
        int fbMoney;
        DataNode itemPetNode;
        ObjectList childKeys;
        int childKeyCount;
        TextString childKey;
        ObjectList split;
        TextString childValue;
        ParentLink parent;
        TextString parentId;

        key = new TextString("pLevelMin");
        this.minLevel = root.getInt(key);

        key.setValue("breedTime");
        this.breedTime = root.getInt(key);

        key.setValue("CellFBPrice");
        // The CellFBPrice and ItemPet arrays are expected in root.
        cellFbPrices = root.getArray(key);

        cellFbPriceCount = cellFbPrices.size();
        for (int i = 0; i < cellFbPriceCount; i++) {
            cellFbPrice = cellFbPrices.getNode(i);
            // The same TextString is reused for every lookup, so its text is reset before each
            // read.
            key.setValue("FBMoney");
            fbMoney = cellFbPrice.getInt(key);
            this.fbMoney.add(fbMoney);
        }

        // The parent links are rebuilt on each load.
        this.petsById.clear();

        key.setValue("ItemPet");
        itemPets = root.getArray(key);

        itemPetCount = itemPets.size();
        for (int i = 0; i < itemPetCount; i++) {
            itemPetNode = itemPets.getNode(i);
            parent = new ParentLink();

            parentPIdStr = new TextString("parentpId");
            parent.parentId = itemPetNode.getInt(parentPIdStr);

            parentPIdStr.setValue("childpId");
            // childpId holds entries separated by ';', each split at ':' into a key and a value;
            // "a:b;c:d" gives a→b and c→d.
            childKeys = itemPetNode.getString(parentPIdStr).split(';');
            
            childKeyCount = childKeys.size();
            for (int j = 0; j < childKeyCount; j++) {
                split = ((TextString) childKeys.get(j)).split(':');

                childKey = (TextString) split.get(0);
                childValue = (TextString) split.get(1);

                parent.childLinks.putValue(childKey, childValue);
            }
            
            // Registered under the text form of parentpId.
            parentId = TextString.ofInt(parent.parentId);
            this.petsById.register(parent, parentId);
        }

        // Default cells are built from the prices just loaded.
        this.loadCells(null);

        return true;
    }

    /**
     * Loads the breeding cells from {@code root}.
     *
     * <p>Without data, one cell is created per cell price; a cell is
     * marked occupied only where its price is not above zero.
     *
     * <p>Returns whether {@code root} was given.
     */
    public final boolean loadCells(DataNode root) {
        int pId;
        TextString cellStr;
        TextString cdEndTimeStr;
        TextString statusStr;
        TextString pIdStr;
        TextString starLevelStr;
        TextString breedStr;
        PetCell cell;
        DataNode breedNode;
        DataArray traitArray;
        int cellCount;
        int breedCount;
        int cellPrice;
        int cellIndex;
        BreedTraits traits;
        ObjectList breedKeys;
        TextString breedKey;

        // Cleared in both branches, so the list is always rebuilt.
        this.cells.clear();

        if (root == null) {
            // Prices [0, 50, 100] give cell 0 marked occupied and cells 1 and 2 not, since a price
            // of 0 or less sets the flag.
            cellCount = this.fbMoney.size();
            while (this.cells.size() < cellCount) {
                cell = new PetCell();
                // The index equals the list position.
                cell.index = this.cells.size();
                cellPrice = this.fbMoney.get(cell.index);
                if (cellPrice > 0) {
                    cell.setOccupied(false);
                } else {
                    cell.setOccupied(true);
                }

                this.cells.add(cell);
            }

            return false;
        }

        // Server keys are numbered from 1 (cell1, cdEndTime1, status1, pId1, starLevel1), and
        // reading stops at the first missing cellN, so a gap ends the list.
        cellIndex = 1;
        
        for (;;cellIndex++) {
            cellStr = new TextString("cell").appendInt(cellIndex);
            if (!root.contains(cellStr)) break;
            cell = new PetCell();
            // Stored counting from 0, so cell1 becomes index 0.
            cell.index = cellIndex - 1;

            pId = root.getInt(cellStr);
            // Occupied when cellN is non-zero; the variable pId is reused for the status below.
            if (pId == 0) {
                cell.setOccupied(false);
            } else {
                cell.setOccupied(true);
            }

            cellStr.setValue("cdEndTime");
            // Each key is built by resetting the text and appending the cell number.
            cdEndTimeStr = cellStr.appendInt(cellIndex);
            cell.setCdEndTime(root.getInt(cdEndTimeStr));
            
            cdEndTimeStr.setValue("status");
            statusStr = cdEndTimeStr.appendInt(cellIndex);
            pId = root.getInt(statusStr);
            if (pId == 0) {
                cell.setActive(false);
            } else {
                cell.setActive(true);
            }
            
            statusStr.setValue("pId");
            pIdStr = statusStr.appendInt(cellIndex);
            cell.setPId(root.getInt(pIdStr));
            
            pIdStr.setValue("starLevel");
            starLevelStr = pIdStr.appendInt(cellIndex);
            // A missing starLevelN defaults to 1.
            if (root.contains(starLevelStr)) {
                cell.setStarLevel(root.getInt(starLevelStr));
            } else {
                cell.setStarLevel(1);
            }

            this.cells.add(cell);
        }

        breedStr = new TextString("breed");
        // "breed" maps pet id keys to arrays of trait ids; each array becomes a BreedTraits stored
        // under the same key, and keys without an array are skipped.
        if (root.contains(breedStr)) {
            breedNode = root.getNode(breedStr);
            // When the entry is present but not a node, the cells are kept, the traits are left
            // untouched and the call still returns true.
            if (breedNode == null) {
                return true;
            }

            breedKeys = breedNode.keys();
            breedCount = breedKeys.size();
            for (int i = 0; i < breedCount; i++) {
                breedKey = (TextString) breedKeys.get(i);
                traitArray = breedNode.getArray(breedKey);
                if (traitArray == null) {
                    continue;
                }

                traits = new BreedTraits();
                // petId is parsed from the key text.
                traits.petId = breedKey.toInt();

                cellCount = traitArray.size();
                for (int j = 0; j < cellCount; j++) {
                    traits.addTrait(traitArray.getInt(j));
                }
                this.traitsByBreed.putValue(breedKey, traits);
            }
        }
        return true;
    }
}
