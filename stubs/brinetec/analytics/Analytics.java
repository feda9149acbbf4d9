package brinetec.analytics;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the analytics SDK that HLApplication starts (an outside service, not available
 * here). It notes that it was started and reports nothing.
 */
public final class Analytics {
	public static boolean started;

	public static void init(Application application) {
		started = true;
		Log.i("Analytics", "stand-in started for " + application.getPackageName());
	}
}
