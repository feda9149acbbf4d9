/*
 * Takes the map off screen while holding MapLocationSource.lock. It detaches and pauses the map
 * view, stops location updates and clears mapReady, but keeps mapView and locationClient so
 * ShowMapRunnable can reuse them.
 */
package brinetec.location;

import android.util.Log;

final class HideMapRunnable implements Runnable {
    final MapLocationSource source;
    
    HideMapRunnable(MapLocationSource paramMapLocationSource) {
        this.source = paramMapLocationSource;
    }
    
    @Override
    public final void run() {
        synchronized (MapLocationSource.lock) {
            if (this.source.mapView != null) {
                // Removing the view from rootLayout lets ShowMapRunnable add it again later, since
                // the view no longer has a parent.
                MapLocationSource.rootLayout.removeView(this.source.mapView);
                this.source.mapView.onPause();
            }
            if (this.source.locationClient != null) {
                this.source.locationClient.unRegisterLocationListener(this.source.locationListener);
                this.source.locationClient.stopLocation();
            }
            Log.d("mmm", "Hide");
            this.source.mapReady = false;
        }
    }
}
