package brinetec.skill;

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
import brinetec.util.TextString;

/** A role skill's progress in its level, from the level table (LvExp) that starts above the lowest level. */
@RunWith(RobolectricTestRunner.class)
public class RoleSkillLevelTest {
	@Test
	public void theLowestLevelCountsFromNothing() {
		// The game's tables come from the app's assets, read through an activity.
		AppBase.activityRef = new WeakReference<Activity>(Robolectric.buildActivity(Activity.class).setup().get());
		ScreenMetrics.setScreenSize(960, 540);
		RoleSkillData skills = GameState2.getInstance().roleSkill;
		skills.loadRoleSkill(new DataNode("{roleSkill: [{Id: 9501}], roleSkillOther: {LvExp: {'2': 100, '3': 250}}}"));
		skills.loadMyRoleSkill(new DataNode("{myRoleSkill: [{rkId: 9501, lv: 1, exp: 50, index: 0}]}"));
		RoleSkill skill = (RoleSkill) skills.roleSkills.getByKey(TextString.ofInt(9501));
		assertEquals(50, skill.expInLevel);
		assertEquals(100, skill.expToNext);
	}
}
