/*
 * Holds a map's grid read from encrypted text: parse decrypts it, decodes UTF-8, reads the size
 * and style fields and fills cells row by row with each cell's DataNode. getCell then hands those
 * nodes to MapBoard.loadLayout by column and row, returning null off the grid. parse leaves seed,
 * tileSize, the resource fields and detail untouched.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MapLayout extends Element {
    public int gridWidth;
    public int gridHeight;
    public int spacing;
    public int padding;
    public int styleId;
    public int tileSize;
    public TextString sourceText;
    public ObjectList cells = null;
    /** The map's number: rewards and floors are looked up under it. */
    public int seed;
    /** The map's own stats, which the map editor (BuildScreen) reads and sets. */
    public int energy;
    public int wood;
    public int food;
    public int gold;
    public int iron;
    public TextString detail;

    /**
     * Bounds come from gridWidth and gridHeight, not from the size of cells, so they must match
     * gridCountV and gridCountH for reads to land on filled slots.
     */
    public final DataNode getCell(int x, int y) {
        if (x < 0 || y < 0) return null;
        if (x >= gridWidth || y >= gridHeight)
            return null;
        ObjectList row = (ObjectList) (cells.get(y));
        return (DataNode) (row.get(x));
    }

    /**
     * No bounds check here: x and y must lie inside the lists parse sized.
     */
    public final void setCell(int x, int y, DataNode cell) {
        ObjectList row = (ObjectList) (cells.get(y));
        row.set(x, cell);
    }

    public final void parse(TextString text) {
        TextString key = new TextString();
        TextString decoded = TextString.decodeUtf8(Crypto.decrypt(text));
        DataNode node = new DataNode();
        node.parse(decoded);
        // gridCountV gives the slots per row and gridCountH the number of rows.
        key.setValue("gridCountV");
        int columnCount = node.getInt(key);
        key.setValue("gridCountH");
        int rowCount = node.getInt(key);
        key.setValue("gridWidth");
        gridWidth = node.getInt(key);
        key.setValue("gridHeight");
        gridHeight = node.getInt(key);
        key.setValue("styleID");
        styleId = node.getInt(key);
        cells = new ObjectList();
        // Cells get rowCount lists of columnCount slots each, and all slots stay null until grids
        // fills them.
        cells.setSize(rowCount);
        for (int c = 0; c < rowCount; c++) {
            ObjectList col = new ObjectList();
            col.setSize(columnCount);
            cells.set(c, (Object) col);
        }
        key.setValue("grids");
        DataArray grids = node.getArray(key);
        // Without a grids array every cell stays null.
        if (grids == null) {
            return;
        }
        int count = grids.size();
        for (int i = 0; i < count; i++) {
            // Entries run row by row: with 5 columns, entry 7 lands in column 2 of row 1.
            int c = i % columnCount;
            int r = i / columnCount;
            DataNode cellData = grids.get(i);
            setCell(c, r, cellData);
        }
    }
}
