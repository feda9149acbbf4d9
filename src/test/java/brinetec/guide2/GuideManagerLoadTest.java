/*
 * Loads the mission manager from an inline seed of one guide and two quests, plus saved
 * per-mission state, and checks where each mission lands. The finished guide goes to the cleanup
 * list and sets its unlock flag. The quest with saved progress is listed for view with its counter
 * restored. The finished quest is reported as rewarded.
 */
package brinetec.guide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import brinetec.condition.IncrementGoal;
import brinetec.config.GameState2;
import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.quest.QuestEntry;
import brinetec.util.TextString;

/** The mission lists rebuilt from the Mission table and the player's saved mission state. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerLoadTest {
	/** The game's tables come from the app's assets, read through an activity. */
	@Before
	public void assets() {
		// The tables are read through AppBase's activity, so one must be set before GameState2 is
		// first used.
		AppBase.activityRef = new WeakReference<Activity>(Robolectric.buildActivity(Activity.class).setup().get());
		ScreenMetrics.setScreenSize(960, 540);
	}

	@Test
	public void finishedMissionsStayDoneAndSavedProgressComesBack() {
		GameState2 game = GameState2.getInstance();
		GuideManager guides = game.missionState;
		guides.seed = new DataNode("{guide: [{mId: 10001, npcId: 501, desc: '', Dundialog: '', DunDialogEnd: '',"
				+ " parent: '', dialog: '', condition: 'lv:1', dialogEnd: '', reward: 'gold:50', enable: 'dailytarget'}],"
				+ " quest: [{mId: 20001, index: 1, name: 'a', desc: 'a', point: 1, condition: 'sms:3', reward: 'gold:1'},"
				+ " {mId: 20002, index: 2, name: 'b', desc: 'b', point: 1, condition: 'lv:1', reward: 'gold:1'}]}");
		// The progress is encrypted and then encoded before it goes into mFile. Its c_0 entry
		// holds the first condition's count: 2 of the 3 that sms:3 asks.
		TextString saved = Crypto.encode(Crypto.encrypt(new TextString("{\"c_0\":{\"totalCount\":2}}").toBytes()));
		// The keys are mission ids. finish 1 marks 10001 and 20002 as done, and 20001 carries the
		// saved progress.
		guides.load(new DataNode("{'10001': {finish: 1}, '20001': {isView: 0, mFile: '" + saved.value + "'},"
				+ " '20002': {finish: 1}}"));

		assertEquals(1, guides.cleanupList.size());
		// A finished guide is in neither the active nor the done list.
		assertEquals(0, guides.activeGuides.size() + guides.doneGuides.size());
		assertTrue("the finished guide's unlock holds", game.configData.flagQ);
		assertEquals(1, guides.viewGroups.size());
		QuestEntry open = (QuestEntry) guides.viewGroups.get(0);
		assertEquals(2, ((IncrementGoal) open.conditions.get(0)).progress);
		// Two of three counts falls short of sms:3, so the entry stays locked.
		assertFalse(open.unlocked);
		assertTrue(((QuestEntry) guides.reportedEntries.get(0)).rewarded);
	}
}
