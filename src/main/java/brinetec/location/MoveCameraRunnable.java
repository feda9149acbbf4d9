/*
 * Moves the map camera to a position given as ints in hundred-thousandths of a degree, latitude
 * before longitude, and does nothing while source.aMap is null.
 */
package brinetec.location;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

final class MoveCameraRunnable implements Runnable {
    private final int latitude;
    private final int longitude;
    final MapLocationSource source;
    
    MoveCameraRunnable(MapLocationSource paramMapLocationSource, int paramInt1, int paramInt2) {
        this.source = paramMapLocationSource;
        this.latitude = paramInt1;
        this.longitude = paramInt2;
    }
    
    @Override
    public final void run() {
        if (this.source.aMap != null) {
            // Dividing by a double keeps the fraction, so 11639745 becomes 116.39745 degrees.
            this.source.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(this.latitude / 100000.0D, this.longitude / 100000.0D)));
        }
    }
}
