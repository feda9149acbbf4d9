/*
 * Puts the map on screen and starts location updates while holding MapLocationSource.lock, shared
 * with HideMapRunnable and LocationChangeListener. The listener, map view and location client are
 * created on the first run and reused afterwards. The view is added to rootLayout and taken
 * through onCreate and onResume. Its map then gets source as its location source before location
 * starts and mapReady becomes true.
 */
package brinetec.location;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;

final class ShowMapRunnable implements Runnable {
    final MapLocationSource source;
    
    ShowMapRunnable(MapLocationSource paramMapLocationSource) {
        this.source = paramMapLocationSource;
    }
    
    @Override
    public final void run() {
        synchronized (MapLocationSource.lock) {
            if (this.source.locationListener == null) {
                this.source.locationListener = new LocationChangeListener(this);
            }
            if (this.source.mapView == null) {
                AMapOptions localAMapOptions = new AMapOptions();
                localAMapOptions.scaleControlsEnabled(false);
                localAMapOptions.compassEnabled(false);
                localAMapOptions.zoomControlsEnabled(false);
                localAMapOptions.zOrderOnTop(true);
                this.source.mapView = new MapView(MapLocationSource.getActivity(), localAMapOptions);
            }
            // -1 is MATCH_PARENT for both width and height, and index 0 makes the map the layout's
            // first child.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            // addView throws if the view still has a parent, so every run after the first must
            // follow a HideMapRunnable run.
            MapLocationSource.rootLayout.addView(this.source.mapView, 0, localLayoutParams);
            this.source.mapView.onCreate(new Bundle());
            this.source.mapView.onResume();
            this.source.aMap = this.source.mapView.getMap();
            this.source.aMap.setLocationSource(this.source);
            this.source.aMap.setMyLocationEnabled(true);
            this.source.aMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (this.source.locationClient == null) {
                this.source.locationClient = new AMapLocationClient(MapLocationSource.getActivity());
            }
            // The listener is set again on every run because HideMapRunnable unregisters it.
            this.source.locationClient.setLocationListener(this.source.locationListener);
            this.source.locationClient.startLocation();
            this.source.mapReady = true;
            Log.d("mmm", "Show");
        }
    }
}
