package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.registry.ObjectRegistry;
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

}
