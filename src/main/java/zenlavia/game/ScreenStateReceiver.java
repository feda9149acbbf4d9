/*
 * Turns screen-off and user-present broadcasts into the activity's onHidden and onShown calls,
 * using its screenOff flag so each change is passed on once even if a broadcast repeats.
 */
package zenlavia.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {

	final MainActivity activity;

	ScreenStateReceiver(MainActivity reference) {
		this.activity = reference;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (activity.screenOff) {
				activity.onShown();
				activity.screenOff = false;
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			if (!activity.screenOff)
			{
				activity.onHidden();
				activity.screenOff = true;
			}
		}
	}
}
