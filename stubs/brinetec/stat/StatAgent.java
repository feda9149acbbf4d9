package brinetec.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics SDK that HLApplication starts (an outside service, not available
 * here). It keeps what it was started with and sends nothing.
 */
public final class StatAgent {
	private static StatAgent instance;

	public String appId;
	public String channel;
	public boolean started;

	public static synchronized StatAgent getInstance() {
		if (instance == null) {
			instance = new StatAgent();
		}
		return instance;
	}

	public void init(Context context, String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
		this.started = true;
		Log.i("StatAgent", "stand-in started, app " + appId + ", channel " + channel);
	}

	/** The login event the game reports once the player's data is in; the stand-in logs it. */
	public void onLogin(brinetec.util.TextString uid, brinetec.util.TextString userName, brinetec.util.TextString serverId) {
		Log.i("StatAgent", "login " + uid + " on server " + serverId);
	}

	/** An event of the game (by number, such as a training started); the stand-in logs it. */
	public void record(int eventId) {
		Log.i("StatAgent", "event " + eventId);
	}
}
