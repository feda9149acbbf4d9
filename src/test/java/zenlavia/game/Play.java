package zenlavia.game;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, for a person to play step by step: starts the game as GameDriver does, plays the
 * script that -Dplay.script names and prints what the screen holds after each step. Script lines:
 * "frames N", "tap X Y" and "drag X1 Y1 X2 Y2" (layout units, as the printed places), "key NAME"
 * (a KeyEvent name such as BACK or 1), "text WORDS" (typed into the open input box), "shake" (the
 * device); # starts a comment. Not run with the tests: mvn test -Dtest=Play -Dplay.script=FILE, and
 * -Dplay.package=NAME to start the game installed under a channel's package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = Play.Installed.class)
public class Play {
	/** The game under the package that -Dplay.package names, else under its own. */
	public static class Installed extends ChannelApplication {
		public Installed() {
			super(System.getProperty("play.package"));
		}
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		GameDriver game = new GameDriver();
		try {
			System.out.println("== start");
			System.out.print(game.screen());
			String script = System.getProperty("play.script", "src/test/resources/play/start.txt");
			for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				game.step(line);
				System.out.println("== " + line);
				System.out.print(game.screen());
			}
		} finally {
			game.stop();
		}
	}
}
