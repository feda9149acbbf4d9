package brinetec.furnacedata;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.battle7.EnemyUnit;

/**
 * Furnace configuration loader.
 * Loads furnace enemy definitions, furnace floor data, furnace door definitions,
 * and furnace progress limits from data nodes.
 */
public final class FurnaceConfig extends Element {

    /** Floor id reported by the last furnace update. */
    public int reserved;

    /** Furnace door table: areaId -> MapRegion. */
    public ObjectMap doorTable = null;

    /** Furnace enemy definitions: enemyId -> EnemyUnit. */
    public ObjectMap enemyTable = null;

    /** Furnace floor definitions: dunId -> Dungeon. */
    public ObjectMap furnaceTable = null;

    /** Maximum allowed door id. */
    public int maxDoorId = 401;

    /** Current door id. */
    public int doorId = 0;

    /** Current floor id. */
    public int floorId = 0;

    /** Maximum floor id. */
    public int maxFloorId;

    /** Max door id as received, without the lower bound. */
    public int previousDoorIdMax;

    /** Max floor id as received. */
    public int previousFloorIdMax;

    /**
     * Loads furnace configuration from a DataNode.
     * Parses: furnaceEnemy -> enemyTable, furnace -> furnaceTable, furnaceDoor -> doorTable.
     *
     * @param node config DataNode
     * @return true when node is non-null
     */
    public boolean load(DataNode node) {
        // Stays false for a null node, and all three tables then keep whatever they held before.
        boolean result = false;

        if (node != null) {
            // Parse furnace enemy table
            enemyTable = new ObjectMap();
            // One key object is reused for all three array lookups, with its value reset before
            // each one.
            TextString key = new TextString();
            key.setValue("furnaceEnemy");
            DataArray arr = node.getArray(key);
            for (int i = 0, n = arr.size(); i < n; i++) {
                DataNode enemyNode = arr.getNode(i);
                EnemyUnit enemy = new EnemyUnit();
                enemy.loadRecord(enemyNode);
                enemyTable.putValue(enemy.enemyId, enemy);
            }

            // Parse furnace floor table
            furnaceTable = new ObjectMap();
            // Floors are parsed after enemies because each Dungeon loads against the finished
            // enemyTable.
            key.setValue("furnace");
            arr = node.getArray(key);
            for (int i = 0, n = arr.size(); i < n; i++) {
                DataNode floorNode = arr.getNode(i);
                Dungeon floor = new Dungeon();
                floor.load(floorNode, enemyTable);
                furnaceTable.putValue(floor.dunId, floor);
            }

            // Parse furnace door table
            doorTable = new ObjectMap();
            // Doors come last because each MapRegion loads against the finished furnaceTable.
            key.setValue("furnaceDoor");
            arr = node.getArray(key);
            for (int i = 0, n = arr.size(); i < n; i++) {
                DataNode doorNode = arr.getNode(i);
                MapRegion door = new MapRegion();
                door.load(doorNode, furnaceTable);
                doorTable.putValue(door.areaId, door);
            }

            result = true;
        }
        return result;
    }

    /**
     * Loads furnace progress limits from a DataNode.
     * Parses: doorIdMax, floorIdMax, doorId, floorId.
     *
     * @param data limits DataNode
     * @return true when data is non-null
     */
    public boolean loadLimits(DataNode data) {
        // Any key missing from data leaves its field at the previous value.
        boolean result = false;
        if (data != null) {
            TextString key = new TextString("doorIdMax");
            if (data.has(key)) {
                this.maxDoorId = data.getInt(key);
                // Raises maxDoorId to at least 401, so 350 becomes 401 and 500 stays 500.
                if (this.maxDoorId < 401) {
                    this.maxDoorId = 401;
                }
            }

            key = new TextString("floorIdMax");
            if (data.has(key)) {
                this.maxFloorId = data.getInt(key);
            }

            key = new TextString("doorId");
            if (data.has(key)) {
                this.doorId = data.getInt(key);
            }

            key = new TextString("floorId");
            if (data.has(key)) {
                this.floorId = data.getInt(key);
            }

            // Reads doorIdMax again without the lower bound, so 350 stays 350 here while maxDoorId
            // becomes 401.
            key = new TextString("doorIdMax");
            if (data.has(key)) {
                this.previousDoorIdMax = data.getInt(key);
            }

            key = new TextString("floorIdMax");
            if (data.has(key)) {
                this.previousFloorIdMax = data.getInt(key);
            }

            result = true;
        }
        return result;
    }
}
