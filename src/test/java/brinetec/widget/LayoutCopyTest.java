package brinetec.widget;

import static org.junit.Assert.assertFalse;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * Two screens showing one layout hold copies of its file's template (Container.load): a card that
 * one of them pauses stays its own, as the catch stage pauses its card 3 under a held press.
 */
public class LayoutCopyTest {
	@Test
	public void pausingOneCopysCardLeavesTheOtherScrolling() throws Exception {
		Layout template;
		try (InputStream in = new FileInputStream("src/main/assets/layout/45.txt")) {
			template = Layout.read(in);
		}
		Layout first = template.copy();
		Layout second = template.copy();
		((CardSprite) first.findItem(3)).scroller.pause();
		assertFalse(((CardSprite) second.findItem(3)).scroller.paused);
	}
}
