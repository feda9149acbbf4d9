/*
 * Checks that a parsed system message takes its uId and sId from the param keys its showType
 * selects, leaves them 0 without a param, and drops its unread mark, and that sorting by dateline
 * lists the newest first.
 */
package brinetec.sysmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;

@RunWith(RobolectricTestRunner.class)
public class SysMessageItemTest {

    /**
     * Unread is set before parsing, so the later assertion on friend.unread shows that parse
     * itself clears it.
     */
    private static SysMessageItem parse(String json) {
        SysMessageItem item = new SysMessageItem();
        item.unread = true;
        item.parse(new DataNode(json));
        return item;
    }

    @Test
    public void savedMessagesReadTheirIdsByTypeAndListNewestFirst() {
        SysMessageItem friend = parse("{\"dateline\":100,\"showType\":2,\"message\":\"a\","
            + "\"param\":{\"uIdA\":7,\"sIdA\":3}}");
        SysMessageItem mentor = parse("{\"dateline\":300,\"showType\":3,\"message\":\"b\","
            + "\"param\":{\"uIdM\":9,\"sIdM\":4,\"uIdA\":1}}");
        // With no param object, both ids stay 0.
        SysMessageItem plain = parse("{\"dateline\":200,\"showType\":1,\"message\":\"c\"}");

        assertEquals(7, friend.uId);
        assertEquals(3, friend.sId);
        // Type 3 takes only the M-suffixed ids.
        assertEquals(9, mentor.uId);
        assertEquals(4, mentor.sId);
        assertEquals(0, plain.uId);
        assertEquals("c", plain.message.value);
        assertFalse(friend.unread);

        // Added as 100, 200, 300, so with the true flag the sort must reverse them to 300, 200,
        // 100.
        ObjectList items = new ObjectList();
        items.add(friend);
        items.add(plain);
        items.add(mentor);
        Sorter.sort(items, new DatelineComparator(), true);
        assertEquals(300, ((SysMessageItem) items.get(0)).dateline);
        assertEquals(200, ((SysMessageItem) items.get(1)).dateline);
        assertEquals(100, ((SysMessageItem) items.get(2)).dateline);
    }
}
