/*
 * Receives the friend list as users, or a bare error with no details.
 */
package platform;

import java.util.ArrayList;

public interface ListFriendListener {
	public void onComplete(ArrayList<User> users);
	public void onError();
}
