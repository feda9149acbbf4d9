package brinetec.task;

import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;

/**
 * Something that stands on the village map: the building it shows, the board that draws it and
 * its place. The map's effects (MapAction) are attached to one and read it every draw.
 */
public abstract class MapObject extends Element
{
    /** The village the object stands in. */
    public VillageScene scene;
    /** The building shown; the effects call it target. */
    public Building target;
    /** The board that draws the building. */
    public Board entity;
    /** Map position of the object, in the village's world units. */
    public int x;
    public int y;
    /** Progress of a running countdown, 0..100, shown by the progress bar effect. */
    public int progress;
}
