/*
 * Holds a grid's cell origin, cell size and column and row counts; cellMap starts null.
 */
package brinetec.map;

import brinetec.base.Element;
import brinetec.registry.ObjectRegistry;

public final class GridConfig extends Element {
    public int cellX;
    public int cellY;
    public int cellSize;
    public int cols;
    public int rows;
    public ObjectRegistry cellMap;

    public GridConfig() {
        cellMap = null;
    }
}
