/*
 * Checks and reports location availability. When LocationTracker.useRealLocation is set, it asks
 * the system LocationManager about the gps and network providers. It then posts code 0 or 1 to
 * brinetec.location.LocationTracker's mainHandler, with that tracker's instance as obj. When the
 * flag is cleared, checkLocation instead starts a GeoFetchThread that stores a default point.
 * openLocationSettings sends the user to the system screen for turning location on.
 */
package brinetec.location2;

import android.content.Intent;
import android.location.LocationManager;

import brinetec.base.AppBase;

public final class LocationHelper extends AppBase {
    public static boolean isLocationEnabled() {
        boolean enabled = false;
        // With real location the result is whether the gps provider is enabled; otherwise it is
        // always true.
        if (LocationTracker.useRealLocation) {
            brinetec.location.LocationTracker.getInstance();
            LocationManager locationManager = (LocationManager)brinetec.location.LocationTracker.getActivity().getSystemService("location");
            enabled = locationManager.isProviderEnabled("gps");
            locationManager.isProviderEnabled("network");
        }
        else {
            enabled = true;
        }
        return enabled;
    }

    public static void openLocationSettings() {
        // The intent action is Android's standard location source settings screen.
        getActivity().startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    public static void notifyLocationOn() {
        brinetec.location.LocationTracker service = brinetec.location.LocationTracker.getInstance();
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = service;
        brinetec.location.LocationTracker.mainHandler.sendMessage(msg);
    }

    // 真实定位时检查定位服务是否开启；否则在后台线程中回报默认坐标
    public final boolean checkLocation() {
        boolean ret = false;
        if (LocationTracker.useRealLocation) {
            brinetec.location.LocationTracker service = brinetec.location.LocationTracker.getInstance();
            LocationManager locationManager = (LocationManager)brinetec.location.LocationTracker.getActivity().getSystemService("location");
            // Either provider suffices, and code 0 is posted only when one is enabled, so a false
            // return means no message was sent.
            ret = locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network");
            if (ret) {
                android.os.Message msg = new android.os.Message();
                // 调度号
                msg.what = 0;
                msg.obj = service;
                brinetec.location.LocationTracker.mainHandler.sendMessage(msg);
            }
        }
        else {
            // Returns true at once; the thread stores the point later, so callers cannot expect it
            // to be present on return.
            new GeoFetchThread(this).start();
            ret = true;
        }
        return ret;
    }
}
