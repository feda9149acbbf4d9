package zenlavia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brinetec.base.AppBase;
import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import brinetec.util.ObjectList;
import brinetec.util.ScreenMetrics;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.Group;
import brinetec.widget.Layout;

/**
 * The start, for a person to play step by step: launches HLApplication and MainActivity under
 * Robolectric with the game server stand-in on this machine, draws frames into GlStandIn, plays the
 * script that -Dplay.script names and prints what the screen holds after each step. Script lines:
 * "frames N", "tap X Y" and "drag X1 Y1 X2 Y2" (layout units, as the printed places), "key NAME"
 * (a KeyEvent name such as BACK or 1), "text WORDS" (typed into the open input box); # starts a
 * comment. Not run with the tests: mvn test -Dtest=Play -Dplay.script=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Play {
	private GameSurfaceView view;
	private final GL10 gl = GlStandIn.create();

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		GameServer server = GameServer.start(0);
		server.redirectHosts();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			view = (GameSurfaceView) AppBase.getGlView();
			view.renderer.onSurfaceCreated(gl, null);
			view.renderer.onSurfaceChanged(gl, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
			frames(30);
			print("start");
			String script = System.getProperty("play.script", "src/test/resources/play/start.txt");
			List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
			for (String line : lines) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				step(line.split("\\s+", 2));
				print(line);
			}
		} finally {
			server.stop();
		}
	}

	private void step(String[] s) {
		String arg = s.length > 1 ? s[1] : "";
		String[] n = arg.split("\\s+");
		switch (s[0]) {
		case "frames":
			frames(Integer.parseInt(arg));
			break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
			frames(2);
			touch(MotionEvent.ACTION_UP, n[0], n[1]);
			frames(10);
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
			frames(2);
			touch(MotionEvent.ACTION_MOVE, n[2], n[3]);
			frames(2);
			touch(MotionEvent.ACTION_UP, n[2], n[3]);
			frames(10);
			break;
		case "key":
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
			view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			frames(2);
			view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			frames(10);
			break;
		case "text":
			EditText box = editText(ShadowDialog.getLatestDialog());
			if (box == null) {
				System.out.println("  (no input box is open)");
				break;
			}
			box.setText(arg);
			box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
			frames(10);
			break;
		default:
			System.out.println("  (unknown step)");
		}
	}

	/** Draws frames; the logic thread takes its turn between them, the main looper after each. */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			if (!view.loopThread.isAlive()) {
				// The renderer would wait for a logic step that never comes; the log shows why.
				throw new AssertionError("the game's logic thread has stopped");
			}
			view.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void touch(int action, String x, String y) {
		float px = Integer.parseInt(x) * (float) ScreenMetrics.getScreenWidth() / ScreenMetrics.getLayoutWidth();
		float py = Integer.parseInt(y) * (float) ScreenMetrics.getScreenHeight() / ScreenMetrics.getLayoutHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		AppBase.rootLayout.dispatchTouchEvent(e);
		e.recycle();
	}

	private static EditText editText(Dialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return find(dialog.getWindow().getDecorView());
	}

	private static EditText find(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = find(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The open views from the root down, with the widgets of each layout they hold. */
	private void print(String step) throws IllegalAccessException {
		System.out.println("== " + step);
		print(GameState2.getInstance().mainSceneLayer, "  ", new IdentityHashMap<>());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  input box open");
		}
	}

	private void print(View2 v, String indent, IdentityHashMap<Object, Boolean> seen) throws IllegalAccessException {
		if (v == null || seen.put(v, true) != null) {
			return;
		}
		System.out.println(indent + v.getClass().getSimpleName() + " at " + v.x + "," + v.y + " size " + v.width + "x" + v.height
				+ (v.name != null ? " \"" + v.name + "\"" : ""));
		for (Class<?> c = v.getClass(); c != View2.class && c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || !Layout.class.isAssignableFrom(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				Layout l = (Layout) f.get(v);
				if (l != null && l.visible && seen.put(l, true) == null) {
					printLayout(f.getName(), l, indent + "  ");
				}
			}
		}
		if (v instanceof Scene) {
			ObjectList children = ((Scene) v).children;
			for (int i = 0; i < children.size(); i++) {
				Object child = children.get(i);
				if (child instanceof View2) {
					print((View2) child, indent + "  ", seen);
				}
			}
		}
	}

	private void printLayout(String name, Layout l, String indent) {
		Group page = l.root;
		System.out.println(indent + name + ": page " + l.page + " at " + l.x + "," + l.y);
		if (page == null) {
			return;
		}
		for (int i = 0; i < page.children.size(); i++) {
			ButtonView w = (ButtonView) page.children.get(i);
			if (!w.visible) {
				continue;
			}
			System.out.println(indent + "  #" + w.id + " " + w.getClass().getSimpleName() + " at " + (l.x + w.x) + ","
					+ (l.y + w.y) + " size " + w.width + "x" + w.height + (w.text != null ? " \"" + w.text + "\"" : "")
					+ (w.clickable ? " (tap)" : "") + (w.enabled ? "" : " (off)"));
		}
	}
}
