package zenlavia.game;

import android.content.Intent;

import brinetec.base.AppBase;
import brinetec.location.ShakeDetector;

import platform.PlatformManager;

/**
 * Static forwarders, called from MainActivity inside its matching callbacks.
 */
public final class GameLifecycle extends AppBase {
	public static void dispatchCreate() {
		ShakeDetector.create();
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
		ShakeDetector.register();
		PlatformManager.onResume();
	}

	public static void dispatchPause() {
		ShakeDetector.unregister();
		PlatformManager.onPause();
	}

	/**
	 * Both pause and stop stop the shake listener, so a normal stop does it twice; only resume
	 * starts it again.
	 */
	public static void dispatchStop() {
		ShakeDetector.unregister();
		PlatformManager.onStop();
	}

	public static void dispatchDestroy() {
		PlatformManager.onDestroy();
	}
}
