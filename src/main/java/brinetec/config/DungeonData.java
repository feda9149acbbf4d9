package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * The dungeons by id (dungeon2.Dungeon) and the map regions by area id (dungeon2.MapRegion), as
 * the dungeon screens, the map and the quests read them.
 */
public final class DungeonData extends Element {
    public ObjectMap entries = new ObjectMap();
    public ObjectMap regions = new ObjectMap();
    /** The regions as the stage scene reads them, by reward level. */
    public ObjectMap catalogs = regions;
    /**
     * Reads the Dungeon seed table: its enemies ("enemy", EnemyUnit records), the dungeons that
     * place them ("dungeon") and the regions that group the dungeons ("area"), each after the
     * ones it refers to, as FurnaceConfig reads the furnace's.
     */
    public void load(brinetec.data.DataNode node) {
        ObjectMap enemies = new ObjectMap();
        brinetec.data.DataArray array = node.getArray(new TextString("enemy"));
        for (int i = 0; i < array.size(); i++) {
            brinetec.battle7.EnemyUnit enemy = new brinetec.battle7.EnemyUnit();
            enemy.loadRecord(array.getNode(i));
            enemies.putValue(enemy.enemyId, enemy);
        }
        array = node.getArray(new TextString("dungeon"));
        for (int i = 0; i < array.size(); i++) {
            brinetec.dungeon2.Dungeon dungeon = new brinetec.dungeon2.Dungeon();
            dungeon.load(array.getNode(i), enemies);
            entries.putValue(dungeon.dunId, dungeon);
        }
        array = node.getArray(new TextString("area"));
        for (int i = 0; i < array.size(); i++) {
            brinetec.dungeon2.MapRegion region = new brinetec.dungeon2.MapRegion();
            region.load(array.getNode(i), entries);
            regions.putValue(region.areaId, region);
        }
    }

    /** The dungeon of that id, whose reward a fight's units drop; null when there is none. */
    public brinetec.dungeon2.Dungeon getEnemy(int id) {
        return (brinetec.dungeon2.Dungeon) entries.getValue(TextString.ofInt(id));
    }
}
