package brinetec.pmdispatch;

import static org.junit.Assert.assertEquals;

import java.lang.ref.WeakReference;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brinetec.base.AppBase;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.ScreenMetrics;

/** The poll reply's keys stand each alone: a new-chat count counts without a newpm list beside it. */
@RunWith(RobolectricTestRunner.class)
public class PollReplyTest {
	@Test
	public void aNewChatCountWithoutNewpmIsKept() {
		// The game's tables come from the app's assets, read through an activity.
		AppBase.activityRef = new WeakReference<Activity>(Robolectric.buildActivity(Activity.class).setup().get());
		ScreenMetrics.setScreenSize(960, 540);
		PmPacketHandler.handlePacket(3526, new DataNode("{newChat: 2}"));
		assertEquals(2, GameState2.getInstance().personalMessageState.newChatCount);
	}
}
