package brinetec.push;

/**
 * Stand-in for the push-message SDK that the game starts after login (an outside service, not
 * available here). It only hands out its one instance; no message is ever pushed.
 */
public final class PushManager {
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}
}
