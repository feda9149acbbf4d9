package brinetec.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import brinetec.base.AppBase;
import brinetec.util.TextString;

/**
 * Opens a web page (the forum, a channel's page) in the device's browser.
 */
public final class Browser extends AppBase
{
	public static void open(TextString url)
	{
		Activity activity = getActivity();
		if (activity != null && url != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.value)));
		}
	}
}
