package brinetec.crash;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK that HLApplication starts (an outside service, not
 * available here). Uncaught exceptions are written to the log and then handed to the handler that
 * was in place before, so the process still ends as it would without it.
 */
public final class CrashReporter {
	public static String appKey;

	public static void init(Context context, String key) {
		appKey = key;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			Log.e("CrashReporter", "uncaught in " + thread.getName(), error);
			if (previous != null) {
				previous.uncaughtException(thread, error);
			}
		});
	}
}
