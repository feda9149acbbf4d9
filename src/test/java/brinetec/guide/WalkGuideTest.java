package brinetec.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.base.Element;
import brinetec.view.Listener;
import zenlavia.game.GameDriver;

/**
 * The walk guide (WalkTask3, a guide script's LaunchTask step): when it leaves, here at once as the
 * new village lacks the script's building (3001), it answers its step, so the script goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WalkGuideTest {
	@Test
	public void answersItsStepWhenItLeaves() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			final int[] answers = {0};
			// started by hand, as BuildGuideTest starts its step
			LaunchTask step = new LaunchTask();
			step.mode = 3001;
			step.apply(new Listener() {
				@Override
				public void onResult(Element value) {
					answers[0]++;
				}
			});
			game.frames(20);
			assertFalse(game.screen(), game.screen().contains("WalkTask3"));
			assertEquals(1, answers[0]);
		} finally {
			game.stop();
		}
	}
}
