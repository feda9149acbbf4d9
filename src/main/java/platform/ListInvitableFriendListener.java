/*
 * Callback that receives the list of invitable friends, or an error signal.
 */
package platform;

import java.util.ArrayList;

public interface ListInvitableFriendListener {
	public void onComplete(ArrayList<User> users);
	public void onError();
}
