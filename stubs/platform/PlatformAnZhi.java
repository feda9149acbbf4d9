/*
 * A plain stand-in of the AnZhi channel's SDK, not the real one: its sign-in asks in an input box
 * for the channel account and signs in whoever is typed there; its account centre shows the
 * signed-in account; its logout reports back to the game.
 */
package platform;

import android.app.AlertDialog;
import android.widget.EditText;

public class PlatformAnZhi extends Platform {
	private String signedIn;

	@Override
	public void login() {
		final EditText name = new EditText(mContext);
		name.setSingleLine();
		final AlertDialog box = new AlertDialog.Builder(mContext).setTitle("AnZhi").setView(name).create();
		name.setOnEditorActionListener((view, action, event) -> {
			box.dismiss();
			User user = new User();
			user.uId = name.getText().toString().trim();
			if (user.uId.isEmpty()) {
				mLogListener.loginFailed(user);
			} else {
				signedIn = user.uId;
				mLogListener.loginSucess(user);
			}
			return true;
		});
		box.show();
	}

	@Override
	public void logout() {
		signedIn = null;
		mLogListener.logOut();
	}

	@Override
	public void enterPlatform() {
		new AlertDialog.Builder(mContext).setTitle("AnZhi").setMessage(signedIn).show();
	}
}
