/*
 * Keeps gem templates and their exp tables keyed by template id, plus the player's gem inventory.
 * loadTemplates fills gems and items from template rows. load builds GemItem objects from saved
 * gem rows, puts unowned ones in slots and owned ones in overflow, then sorts slots with
 * GemComparator. gemAt and itemAt read the two maps back, and collectGems gathers gems from the
 * inventory and the game state's gem board. items is created only by loadTemplates, so itemAt
 * needs that call first.
 */
package brinetec.gem2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.registry.Sorter;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class GemPanel extends Element {
    /**
     * Template id to PetStats, written by loadTemplates through StoreUtil.saveObject.
     */
    public ObjectMap gems;
    public ObjectMap items;
    public GemInventory inventory;
    public int level;

    public GemPanel() {
        gems = null;
        items = null;
        inventory = new GemInventory();
        gems = new ObjectMap();
    }

    /**
     * Returns a color-code prefix for levels 1 to 6, with levels 4, 5 and 6 giving the same
     * string; any other level gives an empty TextString.
     */
    public static TextString colorFor(int level) {
        TextString color = new TextString();
        switch (level) {
            case 1:
                color = color.appendString("`c30e304");
                break;
            case 2:
                color = color.appendString("`c00aeef");
                break;
            case 3:
                color = color.appendString("`cff00ff");
                break;
            case 4:
                color = color.appendString("`cfff100");
                break;
            case 5:
            case 6:
                color = color.appendString("`cfff100");
                break;
        }
        return color;
    }

    /**
     * The index is a template id as stored by loadTemplates, not a list position.
     */
    public PetStats gemAt(int index) {
        return (PetStats) StoreUtil.loadObject(gems, index);
    }

    /**
     * Returns every non-null gem in a fixed order: slots first, then the find board (gemBoard), then
     * overflow. There is no de-duplication, so a gem held in two lists appears twice.
     */
    public ObjectList collectGems() {
        ObjectList result = new ObjectList();
        for (int i = 0, n = inventory.slots.size(); i < n; i++) {
            GemItem gem = (GemItem) inventory.slots.get(i);
            if (gem != null) {
                result.add(gem);
            }
        }
        // The middle source comes from the game-state singleton, not from this panel's inventory.
        GameState2 player = GameState2.getInstance();
        for (int i = 0, n = player.gemBoard.slotList.size(); i < n; i++) {
            GemItem gem = (GemItem) player.gemBoard.slotList.get(i);
            if (gem != null) {
                result.add(gem);
            }
        }
        for (int i = 0, n = inventory.overflow.size(); i < n; i++) {
            GemItem gem = (GemItem) inventory.overflow.get(i);
            if (gem != null) {
                result.add(gem);
            }
        }
        return result;
    }

    public void addGem(GemItem gem) {
        inventory.addGem(gem);
    }

    public void load(DataArray data) {
        GemInventory inv = inventory;
        GameState2 player = GameState2.getInstance();
        // Slots is sized from the game state's gemData.level before filling, so set has indexes to
        // write into.
        inv.slots.setSize(player.gemData.level);
        // Separate from the row index: unowned gems fill slots from 0 upward with no gaps, while
        // owned ones skip it.
        int i = 0;
        int n = data.size();
        for (int slotIndex = 0; slotIndex < n; slotIndex++) {
            DataNode node = data.get(slotIndex);
            GemItem gem = new GemItem();
            gem.load(node);
            // Gems without an owner go into the free slots, the rest are kept aside
            if (gem.ownerId == 0) {
                inv.slots.set(i, gem);
                i++;
            } else {
                inv.overflow.add(gem);
            }
        }
        // Sorting after filling orders the gems by template id, then gemId, then level, and moves
        // any null entries after them, following GemComparator.
        Sorter.sort(inv.slots, new GemComparator(), false);
    }

    /**
     * Reads the gem templates (the Gem seed): each row's stats by GemId into gems, and its exp
     * table ("exp", the exp each level asks, comma separated) into items under the same id.
     */
    public void loadTemplates(DataArray data) {
        // Replaces items with a new map on each call, while gems is kept, so earlier templates
        // stay in gems but lose their exp tables.
        items = new ObjectMap();
        TextString key = new TextString();
        for (int i = 0, n = data.size(); i < n; i++) {
            DataNode node = data.get(i);
            PetStats gem = new PetStats();
            key.setValue("GemId");
            // Only id, name, type, quality, color, life and attack are set here; the other stat
            // columns of each PetStats are not read from the row.
            gem.id = node.getInt(key);
            key.setValue("name");
            gem.name = node.getText(key);
            key.setValue("type");
            gem.type = node.getInt(key);
            key.setValue("quality");
            gem.quality = node.getInt(key);
            key.setValue("color");
            gem.color = node.getInt(key);
            key.setValue("lifeBase");
            gem.lifeBase = node.getInt(key);
            key.setValue("lifeGrowth");
            gem.lifeGrowth = node.getInt(key);
            key.setValue("attackBase");
            gem.attackBase = node.getInt(key);
            key.setValue("attackGrowth");
            gem.attackGrowth = node.getInt(key);
            StoreUtil.saveObject(gems, gem.id, gem);
            IntList exp = new IntList();
            key.setValue("exp");
            // Example: "10,25,45" gives the table 10, 25, 45, indexed from 0.
            ObjectList levels = node.getText(key).split(',');
            for (int j = 0, m = levels.size(); j < m; j++) {
                exp.add(((TextString) levels.get(j)).toInt());
            }
            // Stored under the same id as the template, so itemAt(id) pairs with gemAt(id).
            StoreUtil.saveObject(items, gem.id, exp);
        }
    }

    /**
     * Returns the list of numbers built by loadTemplates for that template id.
     */
    public IntList itemAt(int index) {
        return (IntList) StoreUtil.loadObject(items, index);
    }
}
