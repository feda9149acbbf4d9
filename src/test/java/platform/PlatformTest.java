/*
 * Tests Platform's default channel under Robolectric, each test building a fresh Activity and
 * Platform and recording the callbacks in an Answers list. Login must report exactly one sign-in
 * with a non-empty id, equal across two separate platforms. The back test answers the exit dialog
 * negative, then positive, and expects cancel then exit in that order.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Records each listener callback as a short string in arrival order, so a test compares the
     * whole sequence at once.
     */
    private static final class Answers implements BackListener, LogListener {
        final ArrayList<String> events = new ArrayList<String>();

        public void onCancel() { events.add("cancel"); }
        public void onComplete() { events.add("exit"); }
        public void loginSucess(User user) { events.add("login:" + user.uId); }
        public void loginFailed(User user) { events.add("failed"); }
        public void logOut() { events.add("logout"); }
    }

    private static Platform createDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Platform platform = new Platform();
        platform.create(activity);
        return platform;
    }

    /** The default channel signs in at once with this device's id, the same on every start. */
    @Test
    public void defaultLoginReportsTheSameDeviceIdEachTime() {
        Answers first = new Answers();
        createDefault().login(first);
        Answers second = new Answers();
        createDefault().login(second);

        assertEquals(1, first.events.size());
        // Longer than the prefix alone means a login event with a non-empty id, since "failed" has
        // the prefix's length.
        assertTrue(first.events.get(0).length() > "login:".length());
        assertEquals(first.events, second.events);
    }

    /** The exit question ends the game on "yes" and goes back to it on "no". */
    @Test
    public void backAsksAndReportsTheAnswer() {
        Platform platform = createDefault();
        Answers answers = new Answers();

        assertTrue(platform.back(answers));
        AlertDialog dialog = platform.message;
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the main looper run what the click queued before the next back() call.
        ShadowLooper.idleMainLooper();
        platform.back(answers);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("cancel", answers.events.get(0));
        assertEquals("exit", answers.events.get(1));
    }
}
