/*
 * Keeps the gem crafting state: the formula list read from a data tree, plus the results of the
 * last server update. loadFormulas rebuilds the formula list from a "formulas" array. It parses
 * each recipe string into material entries and sorts the list with GemLevelComparator.
 * applyGemChanges reads a payload in three independent sections. They update experience, empty
 * inventory slots for deleted gems and add one newly made gem to the shared inventory held by
 * GameState2.
 */
package brinetec.gem;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemInventory;
import brinetec.gem2.GemItem;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GemState extends Element {

    /**
     * Experience change from the last myGemFind section; it stays unchanged when a payload lacks
     * the key.
     */
    public int expDelta;

    /**
     * Name of the gem added by the last myGems section; null until such a section arrives.
     */
    public TextString resultGem;
    public ObjectList formulas = null;

    public GemState() {

        this.formulas = new ObjectList();
    }

    /**
     * Does nothing when root is null or has no "formulas" key, so the current list survives a tree
     * without formulas.
     */
    public final void loadFormulas(DataNode root) {

        if (root != null) {
            TextString key = new TextString();
            key.setValue("formulas");
            if (root.has(key) == true) {
                // Cleared only after the key is known to exist, so the list is replaced as a whole
                // rather than appended to.
                this.formulas.clear();

                DataArray formulaArray = root.getArray(key);
                int count = formulaArray.size();

                for (int i = 0; i < count; i++) {
                    DataNode formulaNode = formulaArray.getNode(i);

                    // A formula is added for every array entry, even a null one; missing keys
                    // leave reqLevel and gemId at 0 and ingredients empty.
                    GemFormula formula = new GemFormula();

                    if (formulaNode != null) {

                        // One key object serves all three lookups, with its value reset before
                        // each.
                        TextString subKey = new TextString();

                        subKey.setValue("reqLv");
                        if (formulaNode.has(subKey) == true) {
                            formula.reqLevel = formulaNode.getInt(subKey);
                        }

                        subKey.setValue("GemId");
                        if (formulaNode.has(subKey) == true) {
                            formula.gemId = formulaNode.getInt(subKey);
                        }

                        subKey.setValue("formula");
                        if (formulaNode.has(subKey) == true) {
                            TextString formulaStr = formulaNode.getString(subKey);

                            formula.ingredients.clear();

                            // Entries are separated by '|', each entry is "material,count"
                            ObjectList ingredients = formulaStr.split('|');
                            int ingredCount = ingredients.size();

                            // Example: "3,2|7,1" yields two materials in string order, id 3 with
                            // count 2 and id 7 with count 1.
                            for (int j = 0; j < ingredCount; j++) {
                                TextString ingredEntry = (TextString) ingredients.get(j);

                                ObjectList parts = ingredEntry.split(',');

                                TextString materialStr = (TextString) parts.get(0);
                                TextString countStr = (TextString) parts.get(1);

                                GemMaterial material = new GemMaterial();
                                material.materialId = materialStr.toInt();
                                material.count = countStr.toInt();

                                formula.ingredients.add(material);
                            }
                        }
                    }

                    this.formulas.add(formula);
                }

                // Order formulas by required level
                GemLevelComparator levelComparator = new GemLevelComparator();
                // The sort runs once, after every entry has been read, so the list is ordered only
                // when this method returns.
                Sorter.sort(this.formulas, levelComparator, false);
                return;
            }
        }
    }

    /**
     * Each of the three sections applies only when its key is present, so a payload may carry any
     * mix of them; a null payload changes nothing.
     */
    public final void applyGemChanges(DataNode payload) {
        if (payload != null) {
            GameState2 gameState = GameState2.getInstance();

            TextString key = new TextString();

            key.setValue("myGemFind");
            if (payload.has(key) == true) {
                DataNode gemFind = payload.getNode(key);

                // Inside myGemFind, expDelta is kept on this object, while exp overwrites the
                // count field of the shared gem inventory.
                key.setValue("expDelta");
                if (gemFind.has(key) == true) {
                    this.expDelta = gemFind.getInt(key);
                }

                key.setValue("exp");
                if (gemFind.has(key) == true) {
                    int totalExp = gemFind.getInt(key);
                    gameState.gemData.inventory.count = totalExp;
                }
            }

            key.setValue("delGems");
            if (payload.has(key) == true) {
                DataArray deleteGems = payload.getArray(key);
                int deleteCount = deleteGems.size();

                // Each listed id empties at most one slot: ids [5, 5] clear the first two slots
                // holding gem 5, and an id with no matching slot is ignored.
                for (int i = 0; i < deleteCount; i++) {
                    int gemId = deleteGems.getInt(i);

                    GemInventory gemInventory = gameState.gemData.inventory;

                    int slotCount = gemInventory.slots.size();

                    // Clear the first slot holding this gem
                    for (int j = 0; j < slotCount; j++) {
                        GemItem item = (GemItem) gemInventory.slots.get(j);

                        if (item != null && item.ownGemId == gemId) {
                            // The slot is overwritten with null rather than removed, and the null
                            // check above lets later searches pass over it.
                            gemInventory.slots.set(j, (Object) null);
                            break;
                        }
                    }
                }
            }

            key.setValue("myGems");
            if (payload.has(key) == true) {
                DataArray newGemsArray = payload.getArray(key);
                // Only the first entry of myGems is read; further entries are ignored.
                DataNode gemNode = newGemsArray.getNode(0);

                GemItem newGem = new GemItem();
                newGem.load(gemNode);

                // Deletions above have already been applied by this point; the name is recorded
                // before the gem joins the inventory.
                this.resultGem = newGem.getGemInfo().getName();

                gameState.gemData.inventory.addGem(newGem);

            }
        }
    }
}
