/*
 * Holds app-wide settings in a singleton created on first use: the app id, the SDK key and the
 * logging, sound and vibration flags, which all start off. It also keeps a static auth text and
 * has helpers that read the package name and version through the activity held by AppBase.
 */
package brinetec.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import brinetec.base.AppBase;
import brinetec.resource.ResourceBuffer;

public final class AppInfo extends AppBase
{
	private static AppInfo instance;
	/**
	 * Sent as the auth parameter of each request but login and register; GameSession sets it per
	 * request type.
	 */
	public static TextString auth = new TextString();
	public boolean logEnabled;
	public boolean soundEnabled;
	public boolean vibrateEnabled;
	public int appId;
	public String sdkKey;


	public AppInfo()
	{
		this.appId = 102556;
		this.sdkKey = "YOUR_SDK_KEY";
		this.logEnabled = false;
		this.soundEnabled = false;
		this.vibrateEnabled = false;
	}

	public static AppInfo getInstance()
	{
		if (AppInfo.instance == null)
		{
			AppInfo.instance = new AppInfo();
		}

		return AppInfo.instance;
	}

	public static void setAuth(TextString value)
	{
		AppInfo.auth = value;
	}

	public static TextString getAuth()
	{
		return AppInfo.auth;
	}

	/**
	 * The app key that ends the text of each request's v checksum.
	 */
	public static String getKey()
	{
		return getInstance().sdkKey;
	}

	public static void setIosPrefix(TextString prefix)
	{
		StringBuilder sb = new StringBuilder();
		// The prefix is used as given, so it needs its own trailing separator: "res/" gives
		// "res/ios/".
		String base = sb.append(prefix.value).append("ios/").toString();
		ResourceBuffer.baseUrl = base;
	}

	public static TextString getPackageName2()
	{
		// Needs an activity that is still reachable; getActivity reads a weak reference and can
		// return null.
		Activity activity = getActivity();
		String pkgName = activity.getPackageName();
		return new TextString(pkgName);
	}

	public static TextString getVersionName()
	{
		// This fallback text is returned when the package manager cannot find the package.
		String versionName = "未知";
		Activity activity = getActivity();
		PackageManager pm = activity.getPackageManager();

		try
		{
			Activity activity2 = getActivity();
			String pkgName = activity2.getPackageName();
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			versionName = pkgInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return new TextString(versionName);
	}
}
