package brinetec.guild;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.data.DataNode;

/** The join applications a leader answers: each names its player by uid, and a refusal takes it off. */
@RunWith(RobolectricTestRunner.class)
public class JoinApplysTest {
	@Test
	public void applicationsAreTheApplicantsAndLeaveByUid() {
		GuildManager guilds = new GuildManager();
		guilds.applyGuildData(new DataNode("{\"myGuildJoinApplys\":[{\"gId\":3,\"uId\":10001,\"uLv\":7,\"uName\":\"Ann\"},"
				+ "{\"gId\":3,\"uId\":10002,\"uLv\":2,\"uName\":\"Bo\"}]}"));
		MemberInfo first = (MemberInfo) guilds.joinApplys.get(0);
		assertEquals(10001, first.id);
		assertEquals(7, first.level);
		guilds.applyGuildData(new DataNode("{\"delJoinApply\":10001}"));
		assertEquals(1, guilds.joinApplys.size());
		assertEquals(10002, ((MemberInfo) guilds.joinApplys.get(0)).id);
	}
}
