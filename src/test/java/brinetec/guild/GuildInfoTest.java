/*
 * Checks GuildInfo.parse on a full guild node and then on a partial one. Scalars map to fields,
 * buildings are keyed by name, and member rows are keyed by user id, with rows sharing an id
 * merged. A second parse changes only the keys it carries and leaves the stored objects' other
 * fields alone.
 */
package brinetec.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.data.DataNode;
import brinetec.util.TextString;

@RunWith(RobolectricTestRunner.class)
public class GuildInfoTest {
    /**
     * Two member rows share uId 1024 so the merge can be seen; with the uId 9 row that makes two
     * distinct members, matching memCount 2.
     */
    private static final String FULL = "{\"gId\":7,\"gName\":\"Lions\",\"memCount\":2,"
            + "\"builds\":{\"hall\":{\"lv\":3,\"exp\":10,\"bType\":\"main\"}},"
            + "\"mems\":[{\"uId\":1024,\"uLv\":5,\"uName\":\"Ann\"},{\"uId\":1024,\"pos\":2},"
            + "{\"uId\":9,\"uLv\":1}]}";

    @Test
    public void parsesGuildBuildingsAndMergesMemberRowsByUserId() {
        GuildInfo info = new GuildInfo();
        info.parse(new DataNode(FULL));

        assertEquals(7, info.guildId);
        assertEquals("Lions", info.guildName.toString());
        assertEquals(2, info.memCount);
        // Buildings are looked up by their JSON key; lv, exp and bType land in level, progress and
        // buildType.
        OtherGuilds hall = (OtherGuilds) info.buildings.getValue(new TextString("hall"));
        assertNotNull(hall);
        assertEquals(3, hall.level);
        assertEquals(10, hall.progress);
        assertEquals("main", hall.buildType.toString());
        // Two rows with uId 1024 are one member holding the fields of both.
        assertEquals(2, info.memberMap.size());
        // The merged member takes uLv from the first row and pos from the second.
        MemberDetail member = (MemberDetail) info.memberMap.getValue(new TextString("1024"));
        assertEquals(5, member.userLevel);
        assertEquals(2, member.position);
    }

    @Test
    public void partialNodeUpdatesStoredBuildingInPlaceAndKeepsTheRest() {
        GuildInfo info = new GuildInfo();
        info.parse(new DataNode(FULL));
        OtherGuilds hall = (OtherGuilds) info.buildings.getValue(new TextString("hall"));

        // The partial node carries no gId, gName or mems, and gives only exp for hall.
        info.parse(new DataNode("{\"builds\":{\"hall\":{\"exp\":20}},\"notice\":\"hi\"}"));

        // The building taken before this parse is still the one the map holds: it keeps lv 3 and
        // takes the new exp 20.
        assertEquals(hall, info.buildings.getValue(new TextString("hall")));
        assertEquals(3, hall.level);
        assertEquals(20, hall.progress);
        // Keys the partial node lacks keep the values the first parse set.
        assertEquals("Lions", info.guildName.toString());
        assertEquals("hi", info.notice.toString());
        assertEquals(2, info.memberMap.size());
    }
}
