/*
 * Sets the map camera's zoom level to the stored value, and does nothing while source.aMap is
 * null.
 */
package brinetec.location;

import com.amap.api.maps2d.CameraUpdateFactory;

final class SetZoomRunnable implements Runnable {
    private final int zoom;
    final MapLocationSource source;
    
    SetZoomRunnable(MapLocationSource paramMapLocationSource, int paramInt) {
        this.source = paramMapLocationSource;
        this.zoom = paramInt;
    }
    
    @Override
    public final void run() {
        if (this.source.aMap != null) {
            this.source.aMap.moveCamera(CameraUpdateFactory.zoomTo(this.zoom));
        }
    }
}
