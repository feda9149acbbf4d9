package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.nodes.CropInputNode;
import brinetec.nodes.FlagNode;
import brinetec.nodes.PassthroughNode;
import brinetec.nodes.SettlementNode;
import brinetec.nodes.ToggleNode;
import brinetec.util.Dimension;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * A placed building.
 * <p>
 * Holds the building's type reference, grid position and
 * state read from the server. Subclasses are created per
 * building kind.
 * </p>
 */
public class Building extends Element {
    /** Building instance ID. */
    public int buildingId;
    /** Building type reference. */
    public BuildingType type;
    /** X position on the grid. */
    public int x;
    /** Y position on the grid. */
    public int y;
    public int level;
    /** Experience delta read from the server. */
    public int expDelta;
    /** Goods delta read from the server. */
    public int goodsDelta;
    /** Whether the building is taken into account by area searches. */
    public boolean active;
    /** Whether the server has confirmed this building. */
    public boolean confirmed;
    /** Finish date read from the server. */
    public int finishTime;
    /** Land ID from the server response. */
    public int landId;
    /** Whether the player may move the building around the map. */
    public boolean movable = true;

    /**
     * Creates a new empty building.
     */
    public Building() {
        super();
        // New buildings start active, so the area searches in BuildingManager count them until
        // this flag is cleared.
        active = true;
    }

    /**
     * Creates a building of the subclass matching the type's kind.
     *
     * @param type the building type spec
     * @return the configured building
     */
    public static Building create(final BuildingType type) {
        Building result;
        result = null;
        // Kinds 0 to 4 each map to one subclass. The type is attached only after construction, so
        // subclass constructors still see a null type.
        switch (type.kind) {
            case 0:
                result = new PassthroughNode();
                break;
            case 1:
                result = new SettlementNode();
                break;
            case 2:
                result = new FlagNode();
                break;
            case 3:
                result = new CropInputNode();
                break;
            case 4:
                result = new ToggleNode();
                break;
            default:
                result = null;
                break;
        }
        result.type = type;
        return result;
    }

    /**
     * Populates a building from protocol data.
     * <p>
     * Each field may come under a short key or a long key;
     * the long key wins when both are present.
     * </p>
     *
     * @param building the building to populate
     * @param data the protocol data node
     */
    public static void load(final Building building, final DataNode data) {
        TextString key;
        // A null node leaves the building unchanged.
        if (data != null) {
            GameState2 state;
            ObjectList fields;
            TextString value;
            TextString part;
            int tid;
            state = GameState2.getInstance();
            // One key object is reused for every lookup, so each has/get pair must finish before
            // the next setValue.
            key = new TextString();
            key.setValue("a");
            // Each long-key block must stay after its short-key block; the later assignment
            // overwrites the earlier one.
            if (data.has(key)) {
                building.buildingId = data.getInt(key);
            }
            key.setValue("mybId");
            if (data.has(key)) {
                building.buildingId = data.getInt(key);
            }
            key.setValue("b");
            if (data.has(key)) {
                tid = data.getInt(key);
                // findType returns null for an unregistered ID, and that null replaces any type
                // already set.
                building.type = state.buildingState.registry.findType(tid);
            }
            key.setValue("bId");
            if (data.has(key)) {
                tid = data.getInt(key);
                building.type = state.buildingState.registry.findType(tid);
            }
            key.setValue("c");
            if (data.has(key)) {
                value = data.getString(key);
                value.trim();
                // A value "12,7" gives x 12 and y 7. The byte cast keeps the low eight bits, so
                // 200 becomes -56; positions stay within -128 to 127.
                fields = value.split(',');
                part = (TextString) fields.get(0);
                building.x = (byte) part.toInt();
                part = (TextString) fields.get(1);
                building.y = (byte) part.toInt();
            }
            key.setValue("coordinate");
            if (data.has(key)) {
                value = data.getString(key);
                value.trim();
                fields = value.split(',');
                part = (TextString) fields.get(0);
                building.x = (byte) part.toInt();
                part = (TextString) fields.get(1);
                building.y = (byte) part.toInt();
            }
            key.setValue("n");
            if (data.has(key)) {
                building.landId = data.getInt(key);
            }
            key.setValue("landId");
            if (data.has(key)) {
                building.landId = data.getInt(key);
            }
            key.setValue("o");
            if (data.has(key)) {
                building.confirmed = MathUtil.isEqual(data.getInt(key), 1);
            }
            key.setValue("isConfirm");
            if (data.has(key)) {
                building.confirmed = MathUtil.isEqual(data.getInt(key), 1);
            }
            key.setValue("k");
            if (data.has(key)) {
                building.finishTime = data.getInt(key);
            }
            key.setValue("finishDate");
            if (data.has(key)) {
                building.finishTime = data.getInt(key);
            }
            key.setValue("m");
            if (data.has(key)) {
                // The level goes through setLevel after a byte cast and is not written to the
                // level field here. The base setLevel is empty, so only subclasses keep it.
                building.setLevel((byte) data.getInt(key));
            }
            key.setValue("bLevel");
            if (data.has(key)) {
                building.setLevel((byte) data.getInt(key));
            }
            // These two fields have only a long key.
            key.setValue("expDelta");
            if (data.has(key)) {
                building.expDelta = data.getInt(key);
            }
            key.setValue("goodsDelta");
            if (data.has(key)) {
                building.goodsDelta = data.getInt(key);
            }
        }
    }

    /**
     * Checks if a building's type is of kind 1.
     *
     * @param building the building to check
     * @return true if it is a producer
     */
    public static boolean isProducer(final Building building) {
        // Kind 1 is the same kind that findProducersAt and getProducers match. The type must be
        // non-null.
        return building.type.kind == 1;
    }

    /**
     * Creates a building from a data record.
     *
     * @param record the data record
     * @return the created building
     */
    public static Building fromRecord(final DataNode record) {
        Building building;
        BuildingType type;
        TextString key;
        int typeId;
        key = new TextString("bId");
        // Here "b" is read after "bId", so the short key wins, the reverse of load. With neither
        // key the type ID is 0.
        typeId = record.has(key) ? record.getInt(key) : 0;
        key.setValue("b");
        typeId = record.has(key) ? record.getInt(key) : typeId;
        type = GameState2.getInstance().buildingState.registry.findType(
                typeId);
        // The ID must resolve to a registered type, because create reads type.kind.
        building = create(type);
        // Only the type is set here. Any other field comes from the subclass's applyRecord, which
        // is empty in this class.
        building.applyRecord(record);
        return building;
    }

    /**
     * Gets the capacity.
     *
     * @return the capacity, 0 by default
     */
    public int getCapacity() {
        // The base capacity is 0, and getSize in this class ignores its argument anyway.
        return 0;
    }

    /** The level the building's size and board follow. */
    public int getLevel() {
        return getCapacity();
    }

    /**
     * Gets the yield for a given slot.
     *
     * @param slot the target slot
     * @return the yield, 0 by default
     */
    public int getYield(final int slot) {
        return 0;
    }

    /**
     * Gets the footprint for a given capacity.
     *
     * @param capacity the capacity
     * @return the footprint size of the building type
     */
    public Dimension getSize(final int capacity) {
        Dimension result;
        // This returns the type's own Dimension rather than a copy, so changing it alters the size
        // for every building of the type.
        result = type.size;
        return result;
    }

    /**
     * Applies a data record to configure this building.
     *
     * @param record the data record
     */
    public void applyRecord(final DataNode record) {
    }

    /**
     * Sets the level.
     *
     * @param level the new level
     */
    public void setLevel(final int level) {
    }

}
