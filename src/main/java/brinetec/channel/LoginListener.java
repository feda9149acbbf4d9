/*
 * Turns platform login callbacks into dispatches on PlatformAdapter.audio: 70 on success, 71 on
 * failure and 73 on logout. On the 360 channel the payload is the user id as text. Elsewhere,
 * success sends a LoginResult with resultCode 2 and failure sends null. Success also sets the
 * adapter's loggedIn flag that isLoggedIn reports, while the logout callback leaves that flag
 * alone.
 */
package brinetec.channel;

import brinetec.sdk.LoginResult;
import brinetec.util.TextString;

import platform.LogListener;
import platform.User;

final class LoginListener implements LogListener {
	LoginListener(final PlatformAdapter channel) {
		super();
		this.channel = channel;
	}

	@Override
	public final void logOut() {
		// 回调logout
		PlatformAdapter.audio.dispatch(73, null);
		System.out.println("++++++++++++++++++\u6ce8\u9500");
	}

	@Override
	public final void loginFailed(final User user) {
		// 回调loginFailed
		if (ChannelSettings.isNot360()) {
			PlatformAdapter.audio.dispatch(71, null);
		} else {
			PlatformAdapter.audio.dispatch(71, new TextString(user.uId));
		}
		System.out.println("++++++++++++++++++\u767b\u5f55\u5931\u8d25");
	}

	@Override
	public final void loginSucess(final User user) {
		if (ChannelSettings.isNot360()) {
			final LoginResult res = new LoginResult();
			res.userId = new TextString(user.uId);
			res.resultCode = 2;
			PlatformAdapter.audio.dispatch(70, res);
		} else {
			PlatformAdapter.audio.dispatch(70, new TextString(user.uId));
		}
		System.out.println("++++++++++++++++++\u767b\u5f55\u6210\u529f");

		channel.loggedIn = true;
	}

	final PlatformAdapter channel;
}
