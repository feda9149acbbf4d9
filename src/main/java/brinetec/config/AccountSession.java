package brinetec.config;

import android.content.SharedPreferences;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * The account pair of the account scene (GameState2.craftSession): nameA and nameB, kept only
 * after the server accepted them, and craftMode, the scene's mode. reload writes them to the
 * device ("accountSession" preferences) and reads them back, so the next start offers them again.
 */
public final class AccountSession extends Element {
	public TextString nameA = new TextString();
	public TextString nameB = new TextString();
	public int craftMode;

	public AccountSession() {
		read();
	}

	public final void reload() {
		try {
			SharedPreferences.Editor editor = AppBase.getActivity().getSharedPreferences("accountSession", 0).edit();
			editor.putString("nameA", nameA != null ? nameA.toString() : "");
			editor.putString("nameB", nameB != null ? nameB.toString() : "");
			editor.putInt("mode", craftMode);
			editor.commit();
		} catch (RuntimeException e) {
			// No activity: the pair is kept for this run only.
		}
		read();
	}

	private void read() {
		try {
			SharedPreferences prefs = AppBase.getActivity().getSharedPreferences("accountSession", 0);
			nameA = new TextString(prefs.getString("nameA", ""));
			nameB = new TextString(prefs.getString("nameB", ""));
			craftMode = prefs.getInt("mode", 0);
		} catch (RuntimeException e) {
			// No activity yet: the values stay as they are.
		}
	}
}
