package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.geometry.GeometryUtil;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.ByteBuf;
import brinetec.util.Dimension;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

/**
 * Holds the placed buildings and the building type registry,
 * and answers queries about them.
 */
public final class BuildingManager extends Element {
    /** Placed Building instances. */
    public ObjectList buildings = null;

    /** Building type specification registry. */
    public BuildingRegistry registry;

    /** Heights a building bobs through while it is being moved, one per frame of a six-frame cycle. */
    public ByteBuf rules;

    public boolean enabled;

    /** Target grid positions. */
    public ObjectList targets = null;

    /** Records from network responses. */
    public ObjectList records = null;

    public int currentTurn;

    public int maxTurn;

    /** Whose village these buildings stand in, and on which land. */
    public int ownerId;

    public int landId;

    /** Set while a guide wants new buildings put on the target spots. */
    public boolean dirty;

    /**
     * Creates a new BuildingManager.
     * <p>
     * Allocates the lists and the registry, fills the rule bytes
     * and the five target positions.
     * </p>
     */
    public BuildingManager() {
        super();
        records = new ObjectList();
        registry = new BuildingRegistry();
        Point2 pt;
        buildings = new ObjectList();
        rules = new ByteBuf();
        // Six rule bytes are appended in this sequence, so their positions 0 to 5 follow this
        // order.
        rules.appendByte(0);
        rules.appendByte(1);
        rules.appendByte(3);
        rules.appendByte(4);
        rules.appendByte(3);
        rules.appendByte(1);
        enabled = true;
        targets = new ObjectList();
        // A fresh Point2 is made for each target. Reusing one instance would leave all five
        // entries pointing at the last coordinates.
        pt = new Point2();
        pt.x = 14;
        pt.y = 9;
        targets.add(pt);
        pt = new Point2();
        pt.x = 10;
        pt.y = 11;
        targets.add(pt);
        pt = new Point2();
        pt.x = 10;
        pt.y = 9;
        targets.add(pt);
        pt = new Point2();
        pt.x = 10;
        pt.y = 15;
        targets.add(pt);
        pt = new Point2();
        pt.x = 13;
        pt.y = 15;
        targets.add(pt);
    }

    /**
     * Collects the finished, not yet unlocked building types from a registry.
     * <p>
     * The result is sorted by build time, highest first.
     * </p>
     *
     * @param registry the source registry
     * @return the list of matching type instances
     */
    public static ObjectList collectTargets(final ObjectRegistry registry) {
        ObjectList result;
        BuildingType entry;
        int count;
        int i;
        result = new ObjectList();
        count = registry.list.size();
        i = 0;
        while (i < count) {
            entry = (BuildingType) registry.getAt(i);
            // Only types that are finished and not yet unlocked are kept. Once markReady unlocks a
            // category-2 type, later calls drop it.
            if (entry.finished && MathUtil.negate(entry.unlocked)) {
                result.add(entry);
            }
            i = i + 1;
        }
        // LevelComparator puts the highest build time first.
        Sorter.sort(result, new LevelComparator(), true);
        return result;
    }

    /**
     * Builds a network message for a given building.
     * <p>
     * When a non-empty registry is provided, the IDs of its
     * buildings are added comma-separated under "around".
     * </p>
     *
     * @param t the building identifier
     * @param reg the building registry (may be null)
     * @return the constructed DataNode
     */
    public static DataNode buildRequest(final int t,
            final ObjectRegistry reg) {
        DataNode result;
        Building entry;
        int count;
        int i;
        int id;
        TextString ids;
        TextString key;
        result = new DataNode();
        entry = null;
        key = new TextString("mybId");
        result.putInt(key, t);
        // "around" is left out when reg is null or empty. IDs 5, 8 and 13 produce "5,8,13", with a
        // comma only before entries after the first.
        if (reg != null) {
            count = reg.list.size();
            if (count > 0) {
                ids = new TextString();
                i = 0;
                while (i < count) {
                    entry = (Building) reg.getAt(i);
                    if (i > 0) {
                        ids = ids.appendString(",");
                    }
                    id = entry.buildingId;
                    ids = ids.appendInt(id);
                    i = i + 1;
                }
                key.setValue("around");
                result.putString(key, ids);
            }
        }
        return result;
    }

    /**
     * Finds a building by grid position.
     *
     * @param x the X position
     * @param y the Y position
     * @return the matching building, or null
     */
    public Building findBuilding(final int x,
            final int y) {
        Building result;
        Building b;
        int count;
        int i;
        result = null;
        count = buildings.size();
        i = 0;
        while (i < count) {
            b = (Building) buildings.get(i);
            if (b.x == x && b.y == y) {
                result = b;
                // Setting i to count ends the loop after the increment, so the first building at
                // the position is returned.
                i = count;
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Finds a building type specification by its ID.
     *
     * @param count the building type identifier
     * @return the building type spec, or null
     */
    public BuildingType findType(final int count) {
        return registry.findType(count);
    }

    /**
     * Finds active kind-4 buildings near a given position.
     * <p>
     * The building's footprint at the given position is expanded
     * by the margin on every side; buildings whose area intersects
     * it are collected once each, keyed by building ID.
     * </p>
     *
     * @param self the building to check
     * @param matchType the X position
     * @param counter the Y position
     * @return registry of matching buildings
     */
    public ObjectRegistry findWorkersAt(final Building self,
            final int matchType, final int counter) {
        ObjectRegistry result;
        GameState2 state;
        Dimension size;
        int bx;
        int by;
        int bw;
        int bh;
        int i;
        int count;
        Building other;
        Dimension osize;
        TextString key;
        state = GameState2.getInstance();
        // Example: with margin 2, a 3x2 footprint at (10,5) searches a 7-by-6 area starting at
        // (8,3). The self building is not skipped, so it can appear in the result.
        size = self.getSize(self.getCapacity());
        bx = matchType - state.petRuleConfig.margin;
        by = counter - state.petRuleConfig.margin;
        bw = size.width + state.petRuleConfig.margin * 2;
        bh = size.height + state.petRuleConfig.margin * 2;
        result = new ObjectRegistry();
        count = buildings.size();
        i = 0;
        while (i < count) {
            other = (Building) buildings.get(i);
            // Every building in the list must have a non-null type, because kind is read before
            // the active check.
            if (other.type.kind == 4 && other.active) {
                osize = other.getSize(other.getCapacity());
                if (GeometryUtil.intersects(bx, by, bw, bh,
                        other.x, other.y, osize.width, osize.height)) {
                    key = TextString.ofInt(other.buildingId);
                    // Results are keyed by building ID, so a building listed twice appears once
                    // and the first entry is kept.
                    if (!result.containsKey(key)) {
                        result.register(other, key);
                    }
                }
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Finds active kind-1 buildings near a given position.
     * <p>
     * Same search as {@link #findWorkersAt} for buildings of kind 1.
     * </p>
     *
     * @param self the building to check
     * @param px the X position
     * @param py the Y position
     * @return registry of matching buildings
     */
    public ObjectRegistry findProducersAt(final Building self,
            final int px, final int py) {
        ObjectRegistry result;
        GameState2 state;
        Dimension size;
        int bx;
        int by;
        int bw;
        int bh;
        int i;
        int count;
        Building other;
        Dimension osize;
        TextString key;
        state = GameState2.getInstance();
        // The area is built the same way as in findWorkersAt. Only the kind tested below differs.
        size = self.getSize(self.getCapacity());
        bx = px - state.petRuleConfig.margin;
        by = py - state.petRuleConfig.margin;
        bw = size.width + state.petRuleConfig.margin * 2;
        bh = size.height + state.petRuleConfig.margin * 2;
        result = new ObjectRegistry();
        count = buildings.size();
        i = 0;
        while (i < count) {
            other = (Building) buildings.get(i);
            if (other.type.kind == 1 && other.active) {
                osize = other.getSize(other.getCapacity());
                if (GeometryUtil.intersects(bx, by, bw, bh,
                        other.x, other.y, osize.width, osize.height)) {
                    key = TextString.ofInt(other.buildingId);
                    if (!result.containsKey(key)) {
                        result.register(other, key);
                    }
                }
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Loads records from a data array.
     * <p>
     * Creates a BuildingRecord for each entry, with fields from
     * the data node, and appends each to the records list.
     * </p>
     *
     * @param sz the source data array
     * @param clear whether to clear existing records
     */
    public void loadRecords(final DataArray sz,
            final boolean clear) {
        // A null array leaves the records untouched, even when clear is true.
        if (sz != null) {
            DataNode entry;
            BuildingRecord rec;
            TextString key;
            int count;
            int i;
            if (clear) {
                records.clear();
            }
            count = sz.size();
            i = 0;
            while (i < count) {
                entry = sz.getNode(i);
                rec = new BuildingRecord();
                // A null entry still adds a record with both IDs at 0, so the record count always
                // grows by the array size.
                if (entry != null) {
                    key = new TextString("bId");
                    if (entry.has(key)) {
                        rec.buildingId = entry.getInt(key);
                    }
                    key = new TextString("id");
                    if (entry.has(key)) {
                        rec.recordId = entry.getInt(key);
                    }
                }
                records.add(rec);
                i = i + 1;
            }
        }
    }

    /**
     * Replaces the placed buildings with the player's own as the manor's answer lists them
     * ("mybuildings"); an answer without them leaves the buildings as they are.
     *
     * @param data the manor's answer
     */
    public void loadBuildings(final DataNode data) {
        DataArray list = data.getArray(new TextString("mybuildings"));
        if (list != null) {
            buildings.clear();
            for (int i = 0; i < list.size(); i++) {
                buildings.add(Building.fromRecord(list.getNode(i)));
            }
        }
    }

    /**
     * Checks if the manager has any records.
     *
     * @return true if any records exist
     */
    public boolean hasRecords() {
        return records.size() > 0;
    }

    /**
     * Marks building types of category 2 as unlocked when at
     * least one building of that type is placed.
     */
    public void markReady() {
        ObjectRegistry reg;
        BuildingType e;
        int count;
        int i;
        // Category 2 is slot index 2 of the registry. This method only sets unlocked and never
        // clears it.
        reg = (ObjectRegistry) registry.slots.get(2);
        count = reg.list.size();
        i = 0;
        while (i < count) {
            e = (BuildingType) reg.getAt(i);
            // countOfType scans every placed building, so the cost is the number of types times
            // the number of buildings.
            if (countOfType(e.count) > 0) {
                e.unlocked = true;
            }
            i = i + 1;
        }
    }

    /**
     * Counts buildings of a given type.
     *
     * @param count the building type identifier
     * @return the building count
     */
    public int countOfType(final int count) {
        int result;
        int size;
        int i;
        Building b;
        result = 0;
        size = buildings.size();
        i = 0;
        while (i < size) {
            b = (Building) buildings.get(i);
            // This matches on type.count, the type identifier, so every placed building needs a
            // non-null type.
            if (b.type.count == count) {
                result = result + 1;
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Collects all placed buildings of kind 1.
     *
     * @return list of kind-1 buildings
     */
    public ObjectList getProducers() {
        ObjectList result;
        int size;
        int i;
        Building b;
        result = new ObjectList();
        size = buildings.size();
        i = 0;
        while (i < size) {
            b = (Building) buildings.get(i);
            if (b.type.kind == 1) {
                result.add(b);
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Counts buildings of a given kind.
     *
     * @param category the kind to match
     * @return the count of matching buildings
     */
    public int countByKind(final int category) {
        int result;
        int size;
        int i;
        Building b;
        result = 0;
        size = buildings.size();
        i = 0;
        while (i < size) {
            b = (Building) buildings.get(
                    i);
            if (b.type.kind == category) {
                result = result + 1;
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Finds a building by its ID.
     *
     * @param id the building ID to search for
     * @return the matching building, or null
     */
    public Building findById(final int id) {
        Building result;
        int size;
        int i;
        Building b;
        result = null;
        size = buildings.size();
        i = 0;
        while (i < size) {
            b = (Building) buildings.get(
                    i);
            if (b.buildingId == id) {
                result = b;
                i = size;
            }
            i = i + 1;
        }
        return result;
    }

    /**
     * Gets the grid position of the first building of a given type.
     *
     * @param count the building type identifier
     * @return the position, or null
     */
    public Point2 getCostAt(final int count) {
    Point2 result;
    int size;
    int i;
    Building b;
    result = null;
    size = buildings.size();
    i = 0;
    while (i < size) {
    b = (Building) buildings.get(
                i);
    if (b.type.count == count) {
    // A new Point2 is returned, so the caller can change it without moving the building.
    result = new Point2();
    result.x = b.x;
    result.y = b.y;
    i = size;
    }
    i = i + 1;
    }
    return result;
    }

    /**
     * Finds the first building of a given type.
     *
     * @param count the building type identifier
     * @return the matching building, or null
     */
    public Building findByType(final int count) {
        Building result;
        int size;
        int i;
        Building b;
        result = null;
        size = buildings.size();
        i = 0;
        while (i < size) {
            b = (Building) buildings.get(
                    i);
            if (b.type.count == count) {
                result = b;
                i = size;
            }
            i = i + 1;
        }
        return result;
    }

    /** The kind-1 buildings that a kind-4 building at x, y reaches (the ones it gives influence). */
    public ObjectRegistry findMinersAt(final Building self, final int x, final int y) {
        return findProducersAt(self, x, y);
    }

    public ObjectRegistry findAffected(final Building self, final int x, final int y) {
        return findProducersAt(self, x, y);
    }

    /** The kind-4 buildings that reach a building at x, y. */
    public ObjectRegistry findLinked(final Building self, final int x, final int y) {
        return findWorkersAt(self, x, y);
    }

    public static DataNode toDataNode(final int t, final ObjectRegistry reg) {
        return buildRequest(t, reg);
    }

    public int countOfKind(final int category) {
        return countByKind(category);
    }

    public ObjectList getFarmPlots() {
        return getProducers();
    }

    /** The first building of a type (the guides name buildings by type). */
    public Building findBuilding(final int count) {
        return findByType(count);
    }

    public Building getBuilding(final int count) {
        return findByType(count);
    }

    /** The tile of the first building of a type. */
    public Point2 positionOfType(final int count) {
        return getCostAt(count);
    }

    public Point2 getCell(final int count) {
        return getCostAt(count);
    }

    public Building buildingAt(final int x, final int y) {
        return findBuilding(x, y);
    }

    public Building getBuildingAt(final int x, final int y) {
        return findBuilding(x, y);
    }

    public int getCount(final int count) {
        return countOfType(count);
    }
}
