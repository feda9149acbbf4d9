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
    /** The dungeon of that id, whose reward a fight's units drop; null when there is none. */
    public brinetec.dungeon2.Dungeon getEnemy(int id) {
        return (brinetec.dungeon2.Dungeon) entries.getValue(TextString.ofInt(id));
    }
}
