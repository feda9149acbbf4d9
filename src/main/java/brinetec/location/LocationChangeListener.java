/*
 * Receives AMap location fixes while holding the lock it shares with the show and hide runnables.
 * Each successful fix goes to source.locationSource when that is set, and is stored in
 * source.location as ints in hundred-thousandths of a degree.
 */
package brinetec.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import brinetec.location2.GeoPoint;

final class LocationChangeListener implements AMapLocationListener {
    final ShowMapRunnable task;
    
    LocationChangeListener(ShowMapRunnable paramShowMapRunnable) {
        this.task = paramShowMapRunnable;
    }
    
    @Override
    public final void onLocationChanged(AMapLocation paramAMapLocation) {
        synchronized (MapLocationSource.lock) {
            // Error code 0 marks a successful fix; a null or failed fix leaves the stored location
            // as it was.
            if ((paramAMapLocation != null) && (paramAMapLocation.getErrorCode() == 0)) {
                if (this.task.source.locationSource != null) {
                    this.task.source.locationSource.onLocationChanged(paramAMapLocation);
                }
                if (this.task.source.location == null) {
                    this.task.source.location = new GeoPoint();
                }
                // The cast truncates toward zero, so 116.397459 degrees becomes 11639745.
                this.task.source.location.longitude = (int)(paramAMapLocation.getLongitude() * 100000.0D);
                this.task.source.location.latitude = (int)(paramAMapLocation.getLatitude() * 100000.0D);
            }
        }
    }
}
