/*
 * Drives ActivityManager directly, without the game screens, through a one-item table of feedPet
 * (at most 3 times, 10 points each) and tiers at 20 and 40.
 */
package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brinetec.base.AppBase;
import brinetec.util.ScreenMetrics;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/** The daily target counts only while the day runs, up to each item's timesMax, towards its tiers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProgressTest {
	/** The game's tables come from the app's assets, read through an activity. */
	@Before
	public void assets() {
		// Robolectric builds and starts a plain activity for the tables to be read through.
		AppBase.activityRef = new WeakReference<Activity>(Robolectric.buildActivity(Activity.class).setup().get());
		ScreenMetrics.setScreenSize(960, 540);
	}

	@Test
	public void countsWhileTheDayRunsUpToTheItemsMaximum() {
		ActivityManager target = new ActivityManager();
		// Turned off before any progress is added, so the test checks the counts alone.
		target.autoSubmit = false;
		target.loadRewards(new DataNode("{items: [{item: 'feedPet', name: 'feedPet', timesMax: 3, score: 10, index: 101}],"
				+ " reward: [{actPercent: 20, reward: 'Gold:100'}, {actPercent: 40, reward: 'YueLi:50'}]}"));
		TextString feedPet = new TextString("feedPet");

		// rewardLevel is still unset here, and the assertion shows this feed earns nothing.
		target.addProgress(feedPet, 1);
		assertEquals(0, target.earnedScore());

		// From here on, progress counts.
		target.rewardLevel = 100;
		target.addProgress(feedPet, 2);
		// The second call asks for 4 feeds in all, but timesMax caps the count at 3, so the score
		// is 3 × 10 = 30 rather than 40.
		target.addProgress(feedPet, 2);
		assertEquals(30, target.earnedScore());
		// The counted item is kept as pending.
		assertTrue(target.pendingRewards.containsKey(feedPet));
		target.updateRewardStates();
		assertEquals(20, target.findReward(false).count);
		assertEquals(40, target.findReward(true).count);

		// Once rewardProgress reaches 20, updateRewardStates leaves findReward(false) with no
		// tier, although it found the 20 tier before.
		target.rewardProgress = 20;
		target.updateRewardStates();
		assertNull(target.findReward(false));
	}
}
