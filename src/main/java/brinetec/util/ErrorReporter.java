package brinetec.util;

import android.util.Log;

import brinetec.base.AppBase;

/**
 * Debug reporting hook. Most callers pass nothing (their message was left out of the release
 * build), so the log line names the calling method; a text, when given, is logged as it is.
 */
public final class ErrorReporter extends AppBase
{
	private static final String TAG = "HLReport";

	/** Logged only where debug logging is switched on for the tag, since loops call it often. */
	public static void report()
	{
		if (Log.isLoggable(TAG, Log.DEBUG))
		{
			StackTraceElement[] trace = new Throwable().getStackTrace();
			Log.d(TAG, trace.length > 1 ? trace[1].toString() : "report");
		}
	}

	public static void report(TextString message)
	{
		Log.w(TAG, message == null ? "null" : String.valueOf(message.value));
	}
}
