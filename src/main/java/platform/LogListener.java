package platform;

/**
 * Result of a channel sign-in started by Platform.login().
 */
public interface LogListener {
	public void loginSucess(User user);

	public void loginFailed(User user);

	public void logOut();
}
