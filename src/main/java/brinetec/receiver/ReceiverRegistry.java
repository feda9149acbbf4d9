/*
 * Unregisters from the activity whichever of the two receivers are set, clears them, then drops
 * the singleton. With no instance it does nothing.
 */
package brinetec.receiver;

import android.content.BroadcastReceiver;

import brinetec.base.AppBase;

public final class ReceiverRegistry extends AppBase {
	private static ReceiverRegistry instance;
	BroadcastReceiver primaryReceiver;
	BroadcastReceiver secondaryReceiver;

	public static void unregisterReceivers() {
		if (instance != null) {
			ReceiverRegistry registry = instance;
			if (registry.primaryReceiver != null) {
				getActivity().unregisterReceiver(registry.primaryReceiver);
				registry.primaryReceiver = null;
			}

			if (registry.secondaryReceiver != null) {
				getActivity().unregisterReceiver(registry.secondaryReceiver);
				registry.secondaryReceiver = null;
			}

			// A later call finds no instance and returns at once.
			instance = null;
		}
	}
}
