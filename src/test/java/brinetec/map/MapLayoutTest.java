/*
 * Checks that MapLayout.parse reads the same layout from a JSON TextString and from the bytes
 * Crypto.encrypt makes of it. Both results go through one shared set of asserts.
 */
package brinetec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

@RunWith(RobolectricTestRunner.class)
public class MapLayoutTest {
    /**
     * A two-by-two grid with only three cells given, so one place is left unfilled; it also holds
     * a style, cell sizes and one map event.
     */
    private static final String MAP = "{\"gridCountV\":2,\"gridCountH\":2,\"gridWidth\":40,\"gridHeight\":30,"
        + "\"styleID\":3,\"grids\":[{\"t\":1},{\"t\":2},{\"t\":3}],\"mapEvent\":[{\"args\":\"door:5\"}]}";

    private static void assertParsed(MapLayout layout) {
        assertEquals(3, layout.styleId);
        assertEquals(40, layout.gridWidth);
        assertEquals(30, layout.gridHeight);
        // Cell 2 of a two-row grid lands in column 0 of row 1; the fourth cell stays empty.
        ObjectList row1 = (ObjectList) layout.grids.get(1);
        // grids holds rows as ObjectLists whose cells are DataNodes, read here with a TextString
        // key.
        assertEquals(3, ((DataNode) row1.get(0)).getInt(new TextString("t")));
        assertNull(row1.get(1));
        // mapEvents keeps each args string whole as a TextString, "door:5" unsplit.
        assertEquals("door:5", ((TextString) layout.mapEvents.get(0)).value);
    }

    @Test
    public void readsTheSameLayoutFromPlainAndFromEncryptedText() {
        MapLayout plain = new MapLayout();
        plain.parse(new TextString(MAP));
        assertParsed(plain);

        MapLayout encrypted = new MapLayout();
        // The same MAP text is encrypted before parsing, and the shared asserts require the result
        // to match the plain run field for field.
        encrypted.parse(Crypto.encrypt(new TextString(MAP).toBytes()));
        assertParsed(encrypted);
    }
}
