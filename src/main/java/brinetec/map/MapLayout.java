package brinetec.map;

import brinetec.base.Element;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Grid layout parsed from plain or encrypted text: sizes, style, cell nodes and event arguments.
 */
public final class MapLayout extends Element {
    public int styleId;
    public int gridWidth;
    public int gridHeight;
    public int gridCountH;
    public int gridCountV;
    public TextString rawLayout;
    public ObjectList grids;       // rows of grid cell nodes
    public ObjectList mapEvents;   // list of TextString
    public int flags;
    /** The map's number, the key MapManager registers it under; floors are counted in it. */
    public int mapId;
    /** Position among the maps, in the order MapManager registered them (0-based). */
    public int levelIndex;

    public MapLayout() {
        grids = null;
        mapEvents = null;
        mapEvents = new ObjectList();
    }

    public void setGridCell(int col, int row, DataNode grid) {
        ObjectList rowList = (ObjectList) grids.get(row);
        rowList.set(col, grid);
    }

    /**
     * Text that does not start with '{' and end with '}' is decrypted first. Text shorter than two
     * characters, or null, is passed on unchanged.
     */
    public void parse(TextString raw) {
        boolean isEncrypted = false;
        TextString key = new TextString();

        // text not wrapped in braces is decoded before parsing
        if (raw != null && raw.length() >= 2) {
            int lastIdx = raw.length() - 1;
            char first = raw.charAt(0);
            char last = raw.charAt(lastIdx);
            isEncrypted = !(first == '{' && last == '}');
        }

        TextString jsonStr = raw;
        if (isEncrypted) {
            byte[] decrypted = Crypto.decrypt(raw);
            jsonStr = TextString.decodeUtf8(decrypted);
        }

        DataNode node = new DataNode();
        node.parse(jsonStr);

        key.setValue("gridCountV");
        int countV = node.getInt(key);
        key.setValue("gridCountH");
        int countH = node.getInt(key);
        key.setValue("gridWidth");
        gridWidth = node.getInt(key);
        key.setValue("gridHeight");
        gridHeight = node.getInt(key);
        key.setValue("styleID");
        styleId = node.getInt(key);

        // Builds countV rows, each with countH empty slots, before any cell is placed.
        grids = new ObjectList();
        grids.setSize(countV);

        for (int row = 0; row < countV; row++) {
            ObjectList rowList = new ObjectList();
            rowList.setSize(countH);
            grids.set(row, (Object) rowList);
        }

        key.setValue("grids");
        DataArray gridArray = node.getArray(key);
        if (gridArray != null) {
            int total = gridArray.size();
            for (int i = 0; i < total; i++) {
                // Cell i goes to col i % countH and row i / countH. With countH 4, i = 5 lands at
                // col 1, row 1.
                int col = i % countH;
                int row = i / countH;
                DataNode gridNode = gridArray.getNode(i);
                setGridCell(col, row, gridNode);
            }
        }

        // Events are appended to the list made in the constructor, so parsing twice keeps the
        // earlier events.
        key.setValue("mapEvent");
        DataArray evtArray = node.getArray(key);
        if (evtArray != null) {
            int total = evtArray.size();
            for (int i = 0; i < total; i++) {
                DataNode evtNode = evtArray.getNode(i);
                key.setValue("args");
                TextString args = evtNode.getText(key);
                mapEvents.add(args);
            }
        }
    }

    /**
     * Keeps an edited map: the layout is rebuilt from the editor's text (its JSON in Crypto.encode
     * form), so its grids and events are those of the editor. The old events are dropped first,
     * as parse appends to them.
     */
    public void save(TextString text) {
        mapEvents.clear();
        parse(TextString.decodeUtf8(Crypto.decode(text)));
    }
}
