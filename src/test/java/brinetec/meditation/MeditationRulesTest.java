/*
 * Loads a MeditationConfig from a small JSON table, then checks collectRewards against placed
 * progress levels and getChangePrice against changeTimes. The placed levels live in
 * config.progress, which place() writes and reset() clears.
 */
package brinetec.meditation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.data.DataNode;
import brinetec.util.ObjectList;

/** A session pays the rewards of the levels three or more meditators share, else the default; changes are free, then rise. */
@RunWith(RobolectricTestRunner.class)
public class MeditationRulesTest {
	private static MeditationConfig config() {
		MeditationConfig config = new MeditationConfig();
		// The two Items rows give the rewards for 3 to 6 meditators alike, and reward soul|5 is
		// the default. One free change is followed by price 10 with a span of 5.
		config.load(new DataNode("{\"ChangeFBPrice\": 10, \"ChangeFBPriceSpan\": 5, \"Times\": 2, \"FreeChangeTimes\": 1,"
			+ " \"reward\": \"soul|5\", \"Items\": [{\"Id\": 1, \"reward3\": \"soul|10\", \"reward4\": \"soul|20\","
			+ " \"reward5\": \"gold|30\", \"reward6\": \"reputation|50\"}, {\"Id\": 2, \"reward3\": \"yueli|10;gold|1\","
			+ " \"reward4\": \"yueli|20\", \"reward5\": \"gold|40\", \"reward6\": \"reputation|60\"}]}"));
		return config;
	}

	/**
	 * Writes levels into progress from slot 0; both calls pass six values, so the second call
	 * replaces all of the first's.
	 */
	private static void place(MeditationConfig config, int... levels) {
		for (int i = 0; i < levels.length; i++) {
			config.progress.set(i, levels[i]);
		}
	}

	@Test
	public void threeAlikePayTheirLevelsRewardOthersTheDefault() {
		MeditationConfig config = config();
		// Three at level 1 pick Items' second row, whose reward3 "yueli|10;gold|1" gives two
		// entries; by the asserts yueli is kind 2 and gold kind 1, and the pair at level 0 pays
		// nothing.
		place(config, 1, 1, 1, 0, 0, -1);
		ObjectList rewards = config.collectRewards();
		assertEquals(2, rewards.size());
		assertEquals(2, ((ResourceReward) rewards.get(0)).kind);
		assertEquals(10, ((ResourceReward) rewards.get(0)).amount);
		assertEquals(1, ((ResourceReward) rewards.get(1)).kind);

		// Only pairs (two at 0, two at 1): no level reaches three, so the sole entry is the
		// default soul|5, kind 0, amount 5.
		place(config, 0, 0, 1, 1, -1, -1);
		rewards = config.collectRewards();
		assertEquals(1, rewards.size());
		assertEquals(0, ((ResourceReward) rewards.get(0)).kind);
		assertEquals(5, ((ResourceReward) rewards.get(0)).amount);

		config.reset();
		// Once reset, no levels are placed and no reward entry is produced.
		assertEquals(0, config.collectRewards().size());
	}

	@Test
	public void changesAreFreeThenCostMoreEachTime() {
		MeditationConfig config = config();
		// changeTimes 0 is still within FreeChangeTimes 1, so the change is free.
		assertEquals(0, config.getChangePrice());
		config.changeTimes = 1;
		// The first paid change costs ChangeFBPrice, 10.
		assertEquals(10, config.getChangePrice());
		config.changeTimes = 3;
		// Fits 10 plus one span of 5 for each change past the first paid one: 10 + 5 × 2 = 20.
		assertEquals(20, config.getChangePrice());
	}
}
