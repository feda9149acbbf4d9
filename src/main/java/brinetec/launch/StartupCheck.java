package brinetec.launch;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import brinetec.base.AppBase;
import brinetec.base.Element;

/**
 * The check the start-up scene runs before it goes on: the game talks to its server, so it needs
 * a network connection. Failing, the scene asks the player to retry.
 */
public final class StartupCheck extends Element {
    public static boolean isPassed() {
        Activity activity = AppBase.getActivity();
        if (activity == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
