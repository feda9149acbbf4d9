package brinetec.config;

import brinetec.base.Element;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * The small states of single features that GameState2 holds and the village hints, shops and
 * screens read (GameState2.festival, membership, ...). The answers of the features' requests
 * fill them; times are unix seconds as calendarEnd.now() gives them.
 */
public final class FeatureStates {
	private FeatureStates() {
	}

	private static int now() {
		return GameState2.getInstance().calendarEnd.now();
	}

	/** The idle reward, offered from this rating on. */
	public static final class IdleReward extends Element {
		public int minRating;
	}

	/** A timed guide step: the step shown and until when. */
	public static final class GuideStep extends Element {
		public int step;
		public int time;
	}

	/** Whether the player has looked at a screen (shop exchange) since it changed. */
	public static final class Visit extends Element {
		public boolean visited;
	}

	/** A festival: whether it runs and when it ends. */
	public static final class Festival extends Element {
		public boolean active;
		public int endTime;
	}

	/** The news board: whether its latest news was read. */
	public static final class News extends Element {
		public boolean read;
	}

	/** Gifts waiting: the index of the first pending gift, -1 for none. */
	public static final class Gifts extends Element {
		public int pending = -1;
	}

	/** The offline earnings: whether some are pending and when they are ready. */
	public static final class Offline extends Element {
		public final OfflineState state = new OfflineState();
	}

	public static final class OfflineState extends Element {
		public boolean pending;
		public int readyTime;
	}

	/** The friend season: its current entry, the uses taken and allowed, and the friends counted. */
	public static final class FriendSeason extends Element {
		public Element current;
		public int used;
		public int limit;
		public int count;

		/** The count the season asks for: its limit. */
		public int total() {
			return limit;
		}
	}

	/** The membership: whether the player is a member, the places it has and takes, and its cooldown. */
	public static final class Membership extends Element {
		public boolean member;
		public int max;
		public int used;
		public int cooldownEnd;

		public boolean isMember() {
			return member;
		}

		public int limit() {
			return max;
		}

		public int count() {
			return used;
		}

		/** Seconds until the cooldown ends; below 0 once it has. */
		public int cooldown() {
			return cooldownEnd - now() - 1;
		}
	}

	/**
	 * The experience (levelExp, gathered since level 1) at which each player level gives way to the
	 * next: the level bar's full width (seed UserUpLevel), by level; levels past the table keep its
	 * last cap.
	 */
	public static final class Levels extends Element {
		public final IntList caps = new IntList();

		/** The table's rows (Level, Exp), each at its level. */
		public void load(brinetec.data.DataArray rows) {
			caps.clear();
			for (int i = 0; i < rows.size(); i++) {
				int level = rows.getNode(i).getInt(new TextString("Level"));
				while (caps.size() <= level) {
					caps.add(0);
				}
				caps.set(level, rows.getNode(i).getInt(new TextString("Exp")));
			}
		}

		public int energyCap(int level) {
			int size = caps.size();
			if (size == 0) {
				return 0;
			}
			return caps.get(Math.max(0, Math.min(level, size - 1)));
		}
	}

	/** A counter (fights fought, fragments scored, progress made, messages come). */
	public static final class Count extends Element {
		public int count;
		public int score;
		public int progress;
		public int value;

		public int getCount() {
			return count;
		}

		public void set(int value) {
			this.value = value;
		}
	}

	/** The features the server has switched on, by key (such as "Logout") or number. */
	public static final class Features extends Element {
		public final brinetec.util.ObjectMap entries = new brinetec.util.ObjectMap();

		public boolean contains(TextString key) {
			return entries.containsKey(key);
		}

		/** The feature of that number; null when it is off. */
		public Element find(int id) {
			return entries.getValue(TextString.ofInt(id));
		}
	}

	/** An on/off state (an event running, a feature unlocked). */
	public static final class Flag extends Element {
		public boolean active;
		public boolean unlocked;
	}

	/** Level limits: the highest level (maxLevel) or count (limit) allowed. */
	public static final class Limit extends Element {
		public int maxLevel;
		public int limit;
	}

	/** A text of the current locale (value), as the texts that fill templates. */
	public static final class LocaleText extends Element {
		public TextString value = new TextString();
	}

	/** Work waiting behind a busy screen; the screen takes input only while it is empty. */
	public static final class BusyLayer extends Element {
		public final ObjectList queue = new ObjectList();
	}

	/** The owner of the city map shown (uid 0: nobody). */
	public static final class CityMap extends Element {
		public final Owner owner = new Owner();
	}

	public static final class Owner extends Element {
		public int uid;
	}

	/** The storage: what it holds against its capacity, and whether it has been upgraded. */
	public static final class Storage extends Element {
		public int used;
		public int capacity;
		public boolean upgraded;

		public boolean isUpgraded() {
			return upgraded;
		}
	}

	/** The friend invites: asked for once (sent); the answer (572) fills the invite list. */
	public static final class FriendRequests extends Element {
		public boolean sent;

		public void send() {
			brinetec.village27.FriendApi.getFriendInvites();
		}
	}
}
