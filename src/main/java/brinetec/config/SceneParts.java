package brinetec.config;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Layout;
import brinetec.view.Listener;

/**
 * The small scene-side parts GameState2 holds for the screens that share them: the stage music
 * clock, the battle flow flag, the village land map and render scale, the menu bar mode, the
 * friend list, the shared event queue and the panels whose open state other screens ask.
 */
public final class SceneParts {
	private SceneParts() {
	}

	/** The stage scene's music clock: started when the stage is set up, ticked every update. */
	public static final class Audio extends Element {
		public boolean running;
		public int ticks;

		public void start() {
			running = true;
			ticks = 0;
		}

		public void tick() {
			if (running) {
				ticks++;
			}
		}
	}

	/** Whether a sweep's battles are running: cleared while its records load, started once queued. */
	public static final class BattleFlow extends Element {
		public boolean running;

		public void clearBattle() {
			running = false;
		}

		public void startBattle() {
			running = true;
		}
	}

	/** A panel other screens ask about or open: the navigator, the worker UI. */
	public static final class Panel extends Element {
		public boolean open;
		/** The page or value it was opened with (the navigator's page). */
		public int value;

		public boolean isOpen() {
			return open;
		}

		public void open(int value) {
			this.value = value;
			open = true;
		}

		public void show(int value) {
			open(value);
		}

		public void close() {
			open = false;
		}
	}

	/** The menu bar's mode and the transition it last switched with. */
	public static final class MenuBar extends Element {
		public int mode;
		public int transition;

		public void setMode(int mode, int transition) {
			this.mode = mode;
			this.transition = transition;
		}
	}

	/**
	 * The village's land cells, TILE_COUNT by TILE_COUNT. A cell is land unless marked as water;
	 * VillageScene builds a tile only on land.
	 */
	public static final class LandMap extends Element {
		public static final int SIZE = 30;
		public final boolean[] water = new boolean[SIZE * SIZE];

		public boolean isLand(int x, int y) {
			if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) {
				return false;
			}
			return !water[y * SIZE + x];
		}
	}

	/** The village's zoom as a scale in units of 1/10000; apply makes the target the current one. */
	public static final class RenderScale extends Element {
		public int scale = 10000;
		public int targetScale = 10000;
		public int applied = 10000;

		public void apply() {
			applied = targetScale;
		}
	}

	/**
	 * Listeners that screens queue to run on the next update of the scene that owns the queue
	 * (CaiShenScene clears it on entry and runs it every update; scheduler.tick runs it too).
	 */
	public static final class EventQueue extends Element {
		public final ObjectList pending = new ObjectList();

		public void add(Listener listener) {
			pending.add(listener);
		}

		public void clear() {
			pending.clear();
		}

		public void update() {
			if (pending.size() == 0) {
				return;
			}
			ObjectList due = new ObjectList();
			due.addAll(pending);
			pending.clear();
			for (int i = 0; i < due.size(); i++) {
				((Listener) due.get(i)).update(null);
			}
		}

		public void tick() {
			update();
		}
	}

	/**
	 * The fight's rank screen: open shows the rank and hands control back to the listener, which
	 * goes on with the fight; clear drops what is shown when the fight ends.
	 */
	public static final class RankScreen extends Element {
		public int rank;
		public boolean won;
		public boolean shown;

		public void open(int rank, boolean won, Listener next) {
			this.rank = rank;
			this.won = won;
			shown = true;
			if (next != null) {
				next.update(null);
			}
		}

		public void clear() {
			shown = false;
			rank = 0;
		}
	}

	/** The HUD's layout; its rect 10 is where the screens point their hint when nothing else is due. */
	public static final class Hud extends Element {
		public Layout layout = new Layout();
		public Layout rewardRoot = layout;
	}

	/** The texts the screens join in front of or behind a name: the default font's mark, the floor's. */
	public static final class Texts extends Element {
		public TextString defaultFont = new TextString();
		public TextString floorText = new TextString();
	}

	/** Keeps the palette colour a banner image is asked in; result hands the image back (a Sprite has no tint of its own). */
	public static final class ImageFilter extends Element {
		public int color;
		public Sprite image;

		public ImageFilter apply(int color, Sprite image) {
			this.color = color;
			this.image = image;
			return this;
		}

		public Sprite result() {
			return image;
		}
	}

	/**
	 * The arena as the activity list and the village's arena tile read it: the fights used today
	 * (from the arena's data once the arena has been opened) and the name the tile shows.
	 */
	public static final class Arena extends Element {
		public final Times stats = new Times();
		public final Info info = new Info();
	}

	public static final class Times extends Element {
		public int getTimes() {
			brinetec.arena.ArenaData data = GameState2.getInstance().arenaState.data;
			return data == null || data.overFightTimes < 0 ? 0 : data.overFightTimes;
		}
	}

	public static final class Info extends Element {
		public TextString name;

		public TextString getName() {
			return name;
		}
	}

	/** The text style of a pet's name by its tier (from 1); a tier without one takes the default style. */
	public static final class RankStyles extends Element {
		public final IntList styles = new IntList();

		public int get(int tier) {
			if (tier >= 0 && tier < styles.size()) {
				return styles.get(tier);
			}
			return GameState2.getInstance().defaultStyle;
		}
	}

	/** Which screen the village shows under its scenes; the furnace switches to its battle screen. */
	public static final class Screens extends Element {
		public int villageScreen;
		public int battleScreen = 1;
		public int current;
		public int transition;

		public void switchTo(int screen, int transition) {
			current = screen;
			this.transition = transition;
		}
	}
}
