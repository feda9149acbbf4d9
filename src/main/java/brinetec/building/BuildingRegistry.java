package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.Dimension;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Building type specification registry.
 * <p>
 * Holds five per-category registries of building types. When
 * searching for a building type by ID, every category registry
 * is searched in turn.
 * </p>
 */
public final class BuildingRegistry extends Element {
    /** Per-category building type registries. */
    public ObjectList slots = null;
    /** Category entries from the game state. */
    public ObjectList buildingTypes = null;

    /**
     * Creates a new BuildingRegistry with five empty category registries.
     */
    public BuildingRegistry() {
        super();
        GameState2 state;
        ObjectRegistry registry;
        ObjectRegistry registry2;
        ObjectRegistry registry3;
        ObjectRegistry registry4;
        ObjectRegistry registry5;
        state = GameState2.getInstance();
        buildingTypes = new ObjectList();
        // The category list is ordered first to fifth. Its index lines up with the slot index
        // below.
        buildingTypes.add(state.fieldKeys.firstCategory);
        buildingTypes.add(state.fieldKeys.secondCategory);
        buildingTypes.add(state.fieldKeys.thirdCategory);
        buildingTypes.add(state.fieldKeys.fourthCategory);
        buildingTypes.add(state.fieldKeys.fifthCategory);
        registry = new ObjectRegistry();
        registry2 = new ObjectRegistry();
        registry3 = new ObjectRegistry();
        registry4 = new ObjectRegistry();
        registry5 = new ObjectRegistry();
        slots = new ObjectList();
        // The list is sized to five first so that set can fill indexes 0 to 4. The order of the
        // set calls does not matter, because every registry starts empty.
        slots.setSize(5);
        slots.set(4, registry);
        slots.set(0, registry2);
        slots.set(1, registry3);
        slots.set(2, registry4);
        slots.set(3, registry5);
    }

    /**
     * Finds a building type specification by its ID.
     *
     * @param count the building type identifier
     * @return the building type spec, or null
     */
    public BuildingType findType(final int count) {
        BuildingType result;
        int max;
        int i;
        ObjectRegistry registry;
        result = null;
        // Categories are searched from index 0 upward. If an ID is registered in several of them,
        // the lowest index wins.
        max = slots.size();
        i = 0;
        while (i < max) {
            registry = (ObjectRegistry) slots.get(
                    i);
            result = (BuildingType)
                    registry.getByKey(TextString.ofInt(count));
            if (result != null) {
                break;
            }
            i = i + 1;
        }
        return result;
    }


    /**
     * Fills the category registries from the seed tables named in buildingTypes: table n holds the
     * types of kind n, each under the names of the fields the game reads, its footprint as
     * "width*height" and its level records in BuildingSpec's form. A table that is absent leaves
     * its registry as it was.
     *
     * @param seeds the seed tables by name
     */
    public void load(final DataNode seeds) {
        for (int i = 0; i < buildingTypes.size(); i++) {
            DataArray table = seeds.getArray((TextString) buildingTypes.get(i));
            if (table == null) {
                continue;
            }
            ObjectRegistry registry = (ObjectRegistry) slots.get(i);
            registry.clear();
            for (int j = 0; j < table.size(); j++) {
                DataNode entry = table.getNode(j);
                BuildingType type = new BuildingType();
                type.kind = (byte) i;
                TextString key = new TextString("count");
                type.count = entry.getInt(key);
                key.setValue("width");
                type.width = entry.getInt(key);
                key.setValue("height");
                type.height = entry.getInt(key);
                key.setValue("level");
                type.level = entry.getInt(key);
                key.setValue("moneyCost");
                type.moneyCost = entry.getInt(key);
                key.setValue("goldCost");
                type.goldCost = entry.getInt(key);
                key.setValue("buildTime");
                type.buildTime = entry.getInt(key);
                key.setValue("maxCount");
                type.maxCount = entry.getInt(key);
                key.setValue("groupId");
                type.groupId = entry.getInt(key);
                key.setValue("slot");
                type.slot = entry.getInt(key);
                // Only the kinds marked finished are offered on the build screen.
                key.setValue("finished");
                type.finished = entry.getInt(key) > 0;
                key.setValue("size");
                ObjectList size = entry.getString(key).split('*');
                type.size = new Dimension();
                type.size.width = ((TextString) size.get(0)).toInt();
                type.size.height = ((TextString) size.get(1)).toInt();
                key.setValue("buildings");
                DataArray levels = entry.getArray(key);
                for (int k = 0; levels != null && k < levels.size(); k++) {
                    BuildingSpec spec = new BuildingSpec();
                    spec.parse(levels.getText(k));
                    type.buildings.add(spec);
                }
                registry.register(type, TextString.ofInt(type.count));
            }
        }
    }
}
