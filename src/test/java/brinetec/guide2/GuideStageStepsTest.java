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
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.ScreenMetrics;

/**
 * A taken guide's stage list, as the dungeon reports its fights (unitMapper): a won stage leads
 * on to the next one, a lost one does not, and the last win meets the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideStageStepsTest {
	/** The game's tables come from the app's assets, read through an activity. */
	@Before
	public void assets() {
		AppBase.activityRef = new WeakReference<Activity>(Robolectric.buildActivity(Activity.class).setup().get());
		ScreenMetrics.setScreenSize(960, 540);
	}

	@Test
	public void wonStagesLeadOnToTheNextAndFinishTheGuide() {
		GameState2 game = GameState2.getInstance();
		GuideManager guides = game.missionState;
		guides.seed = new DataNode("{guide: [{mId: 10000, npcId: 501, desc: '', Dundialog: '', DunDialogEnd: '',"
				+ " parent: '', dialog: '', condition: 'dungeon:30101,30102', dialogEnd: '', reward: 'exp:20', enable: ''}]}");
		guides.load(new DataNode("{}"));
		Quest guide = (Quest) guides.doneGuides.get(0);
		// taken, as QuestEventTask takes a shown guide
		guides.doneGuides.remove(guide);
		guides.guides.add(guide);

		assertEquals(30101, game.unitMapper.lookup(30101));
		game.unitMapper.recordResult(30101, true);
		assertEquals(30102, game.unitMapper.lookup(30101));
		game.unitMapper.recordResult(30102, false);
		assertFalse(guide.allConditionsMet());
		assertEquals(30102, game.unitMapper.lookup(30102));
		game.unitMapper.recordResult(30102, true);
		assertTrue(guide.allConditionsMet());
		assertEquals(-1, game.unitMapper.lookup(30102));
	}
}
