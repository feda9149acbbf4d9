package zenlavia.game;

import android.content.Intent;

import brinetec.base.AppBase;
import brinetec.location.SessionTracker;

import platform.PlatformManager;

/**
 * Static forwarders, called from MainActivity inside its matching callbacks.
 */
public final class GameLifecycle extends AppBase {
	public static void dispatchCreate() {
		SessionTracker.init();
		PlatformManager.onCreate(getActivity());
	}

	public static void dispatchActivityResult(int requestCode, int resultCode,
			Intent data) {
		PlatformManager.onActivityResult(requestCode, resultCode, data);
	}

	public static void dispatchStart() {
		PlatformManager.onStart();
	}

	public static void dispatchResume() {
		SessionTracker.resume();
		PlatformManager.onResume();
	}

	public static void dispatchPause() {
		SessionTracker.pause();
		PlatformManager.onPause();
	}

	/**
	 * Both pause and stop pause the session, so a normal stop pauses it twice; only resume
	 * restarts it.
	 */
	public static void dispatchStop() {
		SessionTracker.pause();
		PlatformManager.onStop();
	}

	public static void dispatchDestroy() {
		PlatformManager.onDestroy();
	}
}
