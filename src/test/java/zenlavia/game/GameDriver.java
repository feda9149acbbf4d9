package zenlavia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import brinetec.base.AppBase;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.stubserver.GameServer;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.Group;
import brinetec.widget.Layout;

/**
 * The game as Play and the job tests start it: HLApplication and MainActivity under Robolectric,
 * the game server stand-in on this machine, frames drawn into GlStandIn. Steps are the script's
 * ("frames N", "tap X Y", "drag X1 Y1 X2 Y2", "key NAME", "text WORDS", "shake"); screen() is what
 * the open views show, as Play prints it, and place() where a map's thing that screen() names stands.
 */
public class GameDriver {
	public final GameServer server;
	private GameSurfaceView view;
	private final GL10 gl = GlStandIn.create();
	private StringBuilder out;
	/** The open views as the last frames() drew them. */
	private String drawn;
	/** What stopped the logic thread. */
	private volatile Throwable crash;
	/** The device's accelerometer, which the game's shake detector listens to, and its sensors. */
	private Sensor accelerometer;
	private ShadowSensorManager sensors;
	/** The boxes of what the open maps draw and take taps on, by the names screen() printed last. */
	private final java.util.Map<String, Rect> marks = new java.util.HashMap<>();

	/** Starts the stand-in server and the game, and draws its first frames. Runs under Robolectric. */
	public GameDriver() throws java.io.IOException {
		server = GameServer.start(0);
		server.redirectHosts();
		// The device has an accelerometer (a test may have put it in first), there before the game listens.
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = Shadows.shadowOf(manager);
		accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			sensors.addSensor(accelerometer);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		view = (GameSurfaceView) AppBase.getGlView();
		view.renderer.onSurfaceCreated(gl, null);
		view.renderer.onSurfaceChanged(gl, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
		// Once the logic thread dies, no frame waits on its turn, and frames() fails.
		Thread loop = view.loopThread;
		loop.setUncaughtExceptionHandler((thread, e) -> crash = e);
		GameRenderer renderer = view.renderer;
		Thread watcher = new Thread(() -> {
			try {
				loop.join();
				while (true) {
					synchronized (renderer.lock) {
						renderer.stopRequested = true;
						renderer.lock.notifyAll();
					}
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				// the process ends
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		frames(30);
	}

	/** Stops the game's loop and the stand-in server. */
	public void stop() {
		view.stopped = true;
		server.stop();
	}

	/** Plays a script's lines, as Play does, without printing. */
	public void play(String script) throws java.io.IOException {
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(script))) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				step(line);
			}
		}
	}

	/**
	 * The README's start (start.txt) as a player who has played that far: the stand-in's new account
	 * has the given missions (Mission seed ids) finished before the sign-in, and the client's own load
	 * unlocks what they enable.
	 */
	public void startAfter(String... missions) throws java.io.IOException {
		java.util.Collections.addAll(server.played, missions);
		play("src/test/resources/play/start.txt");
	}

	/**
	 * From the village, logs out (the settings menu's logout row) and signs in again with the saved
	 * account: the sign-in takes the stand-in's clock and the village's data anew.
	 */
	public void signInAgain() {
		// (a tap on the menu's settings entry just after a scene change may go unseen: tapped again)
		for (int tries = 0; tries < 3 && !screen().contains("LogoutPanel at 0,30"); tries++) {
			for (String line : new String[] {"tap 380 85", "frames 60", "drag 300 300 300 90", "frames 5",
					"drag 300 300 300 90", "frames 5", "drag 300 300 300 150", "frames 40"}) {
				step(line);
			}
		}
		if (!screen().contains("LogoutPanel at 0,30")) {
			throw new AssertionError("no logout row:\n" + screen());
		}
		step("tap 250 135");
		frames(30);
		step("tap 440 60");
		waitFor("MenuScene");
		for (String line : new String[] {"frames 30", "tap 275 65", "frames 60", "tap 110 55", "tap 120 165", "frames 30"}) {
			step(line);
		}
		waitFor("GameScene");
		step("tap 120 80");
		waitFor("IslandScene");
	}

	/** Plays the steps of one script line. */
	public void step(String line) {
		String[] s = line.trim().split("\\s+", 2);
		String arg = s.length > 1 ? s[1] : "";
		String[] n = arg.split("\\s+");
		switch (s[0]) {
		case "frames":
			frames(Integer.parseInt(arg));
			break;
		case "wait":
			waitFor(arg);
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
			betweenSteps();
			view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			frames(2);
			betweenSteps();
			view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			frames(10);
			break;
		case "text":
			EditText box = editText(ShadowDialog.getLatestDialog());
			// the box opens a few frames after its tap (on a loaded machine, many)
			for (int f = 0; f < 3000 && box == null; f += 5) {
				frames(5);
				box = editText(ShadowDialog.getLatestDialog());
			}
			if (box == null) {
				throw new AssertionError("no input box is open");
			}
			box.setText(arg);
			box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
			frames(10);
			break;
		case "shake":
			// one axis well past the shake detector's 14 m/s²
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20f, 0f, 9.8f}).build());
			frames(10);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	/**
	 * Draws frames; the logic thread takes its turn between them, the main looper after each. While
	 * the game still waits for the stand-in's answers, or loads a scene (the logic thread is idle
	 * then), it draws on without counting (for at most 3 min), so that a slow machine shows what a
	 * fast one does.
	 */
	public void frames(int count) {
		long until = System.currentTimeMillis() + 180000;
		boolean more = count > 0 || waiting();
		for (int i = 0; more; ) {
			boolean loading = brinetec.util.LoadingProgress.isLoading();
			// The logic thread's next step waits on the lock, so the last frame is read as it was drawn,
			// also where a slow step would have begun at once and moved what it drew.
			synchronized (view.renderer.lock) {
				view.renderer.onDrawFrame(gl);
				if (!view.loopThread.isAlive()) {
					throw new AssertionError("the game's logic thread has stopped", crash);
				}
				shadowOf(Looper.getMainLooper()).idle();
				i += loading && System.currentTimeMillis() < until ? 0 : 1;
				more = i < count || waiting() && System.currentTimeMillis() < until;
				drawn = more || loading ? null : views();
			}
			if (loading && more) {
				// While a scene loads, frames do not wait for the logic thread: draw them at its pace.
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Draws frames until the open views show the given text (for at most 3000 frames: a loaded
	 * machine may take long over a fight or an answer), and returns what they show.
	 */
	public String waitFor(String text) {
		for (int f = 0; f < 3000 && !screen().contains(text); f += 5) {
			frames(5);
		}
		return screen();
	}

	private static boolean waiting() {
		GameState2 game = GameState2.getInstance();
		return game != null && game.mapNodes != null && game.mapNodes.pendingCount() > 0;
	}

	/**
	 * Waits (at most 2 s) until the logic thread has ended its step and waits for the next frame, so
	 * that an input event lands between two steps, as a slow machine's timing doesn't change.
	 */
	private void betweenSteps() {
		GameRenderer renderer = view.renderer;
		long until = System.currentTimeMillis() + 2000;
		synchronized (renderer.lock) {
			while (!renderer.stopRequested && view.loopThread.isAlive() && System.currentTimeMillis() < until) {
				try {
					renderer.lock.wait(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private void touch(int action, String x, String y) {
		betweenSteps();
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

	/** Where the village hint bar lists the entry of the given kind; -1 while it doesn't. */
	public int hintIndex(int kind) {
		GameState2 state = GameState2.getInstance();
		brinetec.village.VillageScene menu = (brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true);
		for (int index = 0; index < menu.mainPanel.dataSource.size(); index++) {
			if (((brinetec.util.IntValue) menu.mainPanel.dataSource.get(index)).value == kind) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Drags the village's hint bar (its entries depend on what is open today) until the hint of the
	 * given kind stands first, and taps it.
	 */
	public void tapHint(int kind) {
		// the bar takes up what has just opened (on a loaded machine, a few refreshes later)
		frames(30);
		GameState2 state = GameState2.getInstance();
		brinetec.village.VillageScene menu = (brinetec.village.VillageScene) state.dialogLayer.getChildView(state.menuViewName, true);
		// and has a cell for each of its entries (a refresh builds them a few frames after its data)
		for (int f = 0; f < 600 && (hintIndex(kind) < 0 || menu.mainPanel.children.size() != menu.mainPanel.dataSource.size()); f += 10) {
			frames(10);
		}
		// dragged into the bar's middle, its place read again before each move and the tap: on a loaded
		// machine a long drag comes short, and a hint come or gone meanwhile moves it
		int x = ((View2) menu.mainPanel.children.get(hintIndex(kind))).x;
		for (int tries = 0; tries < 40 && Math.abs(x - 34) > 35; tries++) {
			step("drag 430 120 " + (430 - Math.max(-100, Math.min(100, x - 34))) + " 120");
			frames(5);
			x = ((View2) menu.mainPanel.children.get(hintIndex(kind))).x;
		}
		// the bar glides on a little after a drag: tapped once it stands still and has no speed left
		// (a tap on a bar still gliding, if by less than a unit a step, only stops it)
		for (int prev = x + 1, tries = 0; (prev != x || menu.mainPanel.velocity != 0) && tries < 40; tries++) {
			prev = x;
			frames(5);
			x = ((View2) menu.mainPanel.children.get(hintIndex(kind))).x;
		}
		step("tap " + (347 + x) + " 120");
	}

	/**
	 * Puts a building of the given type (which the stand-in's new village lacks) at 18,13 of player1's
	 * village and signs in again, which loads it.
	 */
	public void build(int type) throws org.json.JSONException {
		server.accounts.get("player1").buildings.put(new org.json.JSONObject().put("mybId", 3).put("bId", type)
			.put("coordinate", "18,13").put("landId", 11).put("bLevel", 1).put("isConfirm", 1));
		signInAgain();
		frames(120);
	}

	/**
	 * Taps the building that build() put in and its ring's first button, with the map dragged down
	 * first: the hint bar's entries (more of them on some days) take taps where it stood.
	 */
	public void openRing() {
		step("drag 300 200 300 300");
		step("tap 486 245");
		step("tap 544 250");
	}

	/** The open views from the root down, with the widgets of each layout they hold. */
	public String screen() {
		out = new StringBuilder(drawn != null ? drawn : views());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			out.append("  input box open\n");
			if (d instanceof AlertDialog && Shadows.shadowOf((AlertDialog) d).getMessage() != null) {
				out.append("  message \"" + Shadows.shadowOf((AlertDialog) d).getMessage() + "\"\n");
			}
		}
		return out.toString();
	}

	private String views() {
		out = new StringBuilder();
		marks.clear();
		try {
			print(GameState2.getInstance().mainSceneLayer, "  ", new IdentityHashMap<>());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	/**
	 * The box (layout units, as taps take them) of what a map shows under the name screen() prints,
	 * such as "building 2", "building 2 marker", "door", "point 0", "player 10001", "escort 10001";
	 * null while it shows none.
	 */
	public Rect place(String name) {
		screen();
		return marks.get(name);
	}

	private void print(View2 v, String indent, IdentityHashMap<Object, Boolean> seen) throws IllegalAccessException {
		if (v == null || seen.put(v, true) != null) {
			return;
		}
		println(indent + v.getClass().getSimpleName() + " at " + v.x + "," + v.y + " size " + v.width + "x" + v.height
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
		printMarks(v, indent + "  ");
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
		println(indent + name + ": page " + l.page + " at " + l.x + "," + l.y);
		if (page == null) {
			return;
		}
		for (int i = 0; i < page.children.size(); i++) {
			ButtonView w = (ButtonView) page.children.get(i);
			if (!w.visible) {
				continue;
			}
			println(indent + "  #" + w.id + " " + w.getClass().getSimpleName() + " at " + (l.x + w.x) + ","
					+ (l.y + w.y) + " size " + w.width + "x" + w.height + (w.text != null ? " \"" + w.text + "\"" : "")
					+ (w.clickable ? " (tap)" : "") + (w.enabled ? "" : " (off)")
					+ (w.checked ? " (check on)" : w.toggles ? " (check off)" : ""));
		}
	}

	/**
	 * What a map view draws and takes taps on beside its widgets, each by name and kind with its box,
	 * where the game's own tap test looks: the village's buildings (their ground, and the marker over
	 * one when it shows) and sky door, the radar's found points, the world map's players and the
	 * escort procession's escorts.
	 */
	private void printMarks(View2 v, String indent) {
		if (v instanceof brinetec.island.VillageScene && ((brinetec.island.VillageScene) v).cellGrid != null) {
			brinetec.island.VillageScene island = (brinetec.island.VillageScene) v;
			for (int y = 0; y < island.cellGrid.size(); y++) {
				ObjectList row = (ObjectList) island.cellGrid.get(y);
				for (int x = 0; x < row.size(); x++) {
					brinetec.task.BaseTask task = (brinetec.task.BaseTask) row.get(x);
					if (task == null || task.building == null || marks.containsKey("building " + task.building.buildingId)) {
						continue;
					}
					int id = task.building.buildingId;
					// the ground it stands on; a building whose art isn't loaded has no ground box: its place
					Rect ground = island.getBuildingBounds(id);
					mark(indent, "building " + id, " type " + task.building.type.count, ground != null ? ground : island.camera.boundsOf(task.entity));
					if (task.marker != null && task.marker.visible) {
						mark(indent, "building " + id + " marker", "", island.camera.boundsOf(task.marker));
					}
				}
			}
			if (island.skyDoorItem != null) {
				mark(indent, "door", "", island.camera.toScreenRect(island.skyDoorItem.sprite, 0));
			}
		} else if (v instanceof brinetec.radar2.RadarScene && ((brinetec.radar2.RadarScene) v).points != null) {
			brinetec.registry.ObjectRegistry points = ((brinetec.radar2.RadarScene) v).points;
			for (int i = 0; i < points.size(); i++) {
				brinetec.radar2.ScanPoint point = (brinetec.radar2.ScanPoint) points.getAt(i);
				if (point.visible) {
					mark(indent, "point " + i, " pet " + point.scanData.petId, new Rect(point.sprite.posX - 20, point.sprite.posY - 20, 40, 40));
				}
			}
		} else if (v instanceof brinetec.home2.HomeView && ((brinetec.home2.HomeView) v).visible) {
			brinetec.home2.HomeView tile = (brinetec.home2.HomeView) v;
			mark(indent, "player " + tile.display.uid, "", new Rect(View2.getX(tile.owner) + tile.hitX, View2.getY(tile.owner) + tile.hitY, v.width, v.height));
		} else if (v instanceof brinetec.escort2.TravelProgressView) {
			brinetec.escort2.TravelProgressView escort = (brinetec.escort2.TravelProgressView) v;
			Board b = escort.canvas;
			mark(indent, "escort " + escort.army.userId, "", new Rect(b.x + b.bounds.x * b.scaleX / 10000, b.y + b.bounds.y * b.scaleY / 10000,
					b.bounds.width * b.scaleX / 10000, b.bounds.height * b.scaleY / 10000));
		}
	}

	private void mark(String indent, String name, String kind, Rect r) {
		if (r != null) {
			marks.put(name, r);
			println(indent + name + kind + " at " + r.x + "," + r.y + " size " + r.width + "x" + r.height + " (tap)");
		}
	}

	private void println(String line) {
		out.append(line).append('\n');
	}
}
