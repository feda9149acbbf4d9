package brinetec.config;

import android.content.SharedPreferences;

import brinetec.base.AppBase;
import brinetec.base.Element;

/**
 * The login mode the login menu records (GameState2.loginPrefs), kept on the device across starts
 * in the "loginPrefs" preferences.
 */
public final class LoginPrefs extends Element {
	public int mode;

	public LoginPrefs() {
		try {
			mode = AppBase.getActivity().getSharedPreferences("loginPrefs", 0).getInt("mode", 0);
		} catch (RuntimeException e) {
			// No activity yet: the mode starts at 0.
		}
	}

	/** Writes mode to the device. */
	public final void save() {
		try {
			SharedPreferences.Editor editor = AppBase.getActivity().getSharedPreferences("loginPrefs", 0).edit();
			editor.putInt("mode", mode);
			editor.commit();
		} catch (RuntimeException e) {
			// No activity: nothing is kept.
		}
	}
}
