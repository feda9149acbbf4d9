/*
 * A plain stand-in of the 360 channel's SDK, not the real one: it signs the device in as the
 * default channel does; its account switch logs out and reports back to the game.
 */
package platform;

public class Platform360 extends Platform {
	@Override
	public void logout() {
		// Only a signed-in account has a logout to report.
		if (mLogListener != null) {
			mLogListener.logOut();
		}
	}
}
