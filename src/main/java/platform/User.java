package platform;

/**
 * A channel account as the sign-in and friend lists hand it back.
 */
public class User {
	// 用户ID
	public String uId;
}
