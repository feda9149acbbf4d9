/*
 * Default platform adapter: the game uses it for login, exit confirmation, friend lists and
 * payment, and subclasses override its no-op lifecycle hooks. Each public final overload stores
 * its argument (the Activity, the Application or a listener) in a protected field, then calls the
 * matching overridable hook, which reads that field back. The hooks therefore depend on their
 * overload running first. The defaults answer at once with a cached exit dialog, a login keyed by
 * a device id, and empty friend lists.
 */
package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

public class Platform implements PayInfo, PlatformConfig {

	/**
	 * Set by create(Activity). The login and back hooks use it, so create must run before them.
	 */
	protected Activity mContext;

	protected BackListener mBackListener;
	protected LogListener mLogListener;
	protected ListFriendListener mListFriendListener;
	protected ListInvitableFriendListener mListInvitableFriendListener;

	protected AlertDialog message;
	protected Application mApplication;

	public void activityResult(int requestCode, int resultCode, Intent data) {

	}

	public void attachBaseContext() {

	}

	public final void attachBaseContext(Context baseContext) {
		this.baseContext = baseContext;
	}

	/**
	 * Builds the exit-confirmation dialog once and reuses it on later calls. The buttons read
	 * mBackListener only when clicked, so the listener from the latest back(BackListener) call is
	 * the one told true for yes and false for no.
	 */
	public boolean back() {
		if (message == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("您确定要退出游戏？")
					.setCancelable(false)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mBackListener.backEnd(true);
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mBackListener.backEnd(false);
							dialog.cancel();
						}
					});
			message = builder.create();
		}
		message.show();
		return true;
	}

	public final boolean back(BackListener backListener) {
		mBackListener = backListener;
		return back();
	}

	public void create() {

	}

	public final void create(Activity context) {
		mContext = context;
		create();
	}

	public final void create(Application application) {
		mApplication = application;
		startApp();
	}
	public void destroy() {

	}

	public void enterBBS() {

	}

	public void enterGame(String roleInfo) {

	}

	public void enterPlatform() {

	}

	public void getFriendsInfo() {
		ArrayList<User> users = new ArrayList<User>();
		mListFriendListener.onComplete(users);
	}

	public final void getFriendsInfo(
			ListFriendListener listFriendListener) {
		mListFriendListener = listFriendListener;
		getFriendsInfo();
	}

	public void getInvitableFriendsInfo(int index) {
		ArrayList<User> users = new ArrayList<User>();
		mListInvitableFriendListener.onComplete(users);
	}

	public final void getInvitableFriendsInfo(int index,
			ListInvitableFriendListener listInvitableFriendListener) {
		mListInvitableFriendListener = listInvitableFriendListener;
		getInvitableFriendsInfo(index);
	}

	public boolean isInitOver() {
		return true;
	}

	public boolean isMusicEnabled() {
		return true;
	}

	/**
	 * Builds a user whose uId is the string form of the device UUID and reports success
	 * synchronously on the caller's thread. There is no failure path here.
	 */
	public void login() {
		User user = new User();
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(mContext);
		user.uId = deviceUuidFactory.getDeviceUuid().toString();
		mLogListener.loginSucess(user);
	}

	public final void login(LogListener logListener) {
		mLogListener = logListener;
		login();
	}

	public void logout() {

	}

	public void newIntent(Intent intent) {

	}

	public void pause() {

	}

	public void pay(String product) {

	}

	public void resume() {

	}

	public void start() {

	}

	public void startApp() {

	}

	public void stop() {

	}

	public void updateLoginInfo(String user, String password) {

	}

	protected Context baseContext;
}
