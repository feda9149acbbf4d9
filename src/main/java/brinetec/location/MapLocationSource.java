/*
 * Connects an AMap 2D map to the app's MapControl interface: it acts as the map's LocationSource,
 * converts between integer coordinates (degrees × 100000) and layout units, and posts map changes
 * to the UI thread as runnables. location and aMap are read under one static lock in the
 * coordinate and location methods. pause and resume work as a pair, with started carrying over
 * whether the location client was running.
 */
package brinetec.location;

import android.graphics.Point;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import brinetec.base.AppBase;
import brinetec.location2.GeoPoint;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;

public final class MapLocationSource extends AppBase
  implements LocationSource, MapControl
{
  /**
   * Static, so one lock is shared by every instance.
   */
  static Object lock = new Object();
  boolean started;
  AMap aMap;
  public MapView mapView;
  /**
   * Set by the map through activate and cleared by deactivate.
   */
  LocationSource.OnLocationChangedListener locationSource;
  AMapLocationClient locationClient;
  AMapLocationListener locationListener;
  public GeoPoint location;
  boolean mapReady = false;

  @Override
  public final void activate(LocationSource.OnLocationChangedListener paramOnLocationChangedListener)
  {
    this.locationSource = paramOnLocationChangedListener;
  }

  @Override
  public final void deactivate()
  {
    this.locationSource = null;
  }

  @Override
  public final boolean isMapReady()
  {
    return this.mapReady;
  }

  @Override
  public final void clearLocation()
  {
    synchronized (lock)
    {
      this.location = null;
    }
    // The lock is released before posting, so the UI-thread runnable does not run under it.
    activityRef.get().runOnUiThread(new ShowMapRunnable(this));
  }

  @Override
  public final GeoPoint getLocation()
  {
    synchronized (lock)
    {
      return this.location;
    }
  }

  @Override
  public final void pause()
  {
    // Reset first, so with no client resume has nothing to restart.
    this.started = false;
    if (this.locationClient != null)
    {
      // Read before stopLocation, so it holds the client's state just before the pause.
      this.started = this.locationClient.isStarted();
      this.locationClient.stopLocation();
    }
    if (this.mapView != null)
      this.mapView.onPause();
  }

  @Override
  public final void refreshMap()
  {
    activityRef.get().runOnUiThread(new HideMapRunnable(this));
  }

  @Override
  public final void moveMapTo(int paramInt1, int paramInt2)
  {
    activityRef.get().runOnUiThread(new MoveCameraRunnable(this, paramInt1, paramInt2));
  }

  @Override
  public final void setMapZoom(int paramInt)
  {
    activityRef.get().runOnUiThread(new SetZoomRunnable(this, paramInt));
  }

  // map coordinates (degrees * 100000) to layout coordinates
  @Override
  public final Point2 toScreenPoint(int paramInt1, int paramInt2)
  {
    synchronized (lock)
    {
      if (this.aMap == null)
      {
        // Before a map exists, the off-screen point (-100, -100) is returned rather than null.
        return new Point2(-100, -100);
      }
      // LatLng takes degrees, so the scaled values are divided back: 3990420 gives 39.9042.
      Point localPoint = this.aMap.getProjection().toScreenLocation(new LatLng(paramInt1 / 100000.0D, paramInt2 / 100000.0D));
      // Map pixels are rescaled to layout units, multiplying before dividing: x 540 with layout
      // width 720 and screen width 1080 gives 540 * 720 / 1080 = 360.
      localPoint.x = (localPoint.x * ScreenMetrics.getLayoutWidth() / ScreenMetrics.getScreenWidth());
      localPoint.y = (localPoint.y * ScreenMetrics.getLayoutHeight() / ScreenMetrics.getScreenHeight());
      return new Point2(localPoint.x, localPoint.y);
    }
  }

  // layout coordinates to map coordinates (degrees * 100000)
  @Override
  public final GeoPoint fromScreenPoint(int paramInt1, int paramInt2)
  {
    // The inverse scale runs outside the lock: layout x 360 gives 1080 * 360 / 720 = 540; a zero
    // layout width or height throws ArithmeticException.
    int i = ScreenMetrics.getScreenWidth() * paramInt1 / ScreenMetrics.getLayoutWidth();
    int j = ScreenMetrics.getScreenHeight() * paramInt2 / ScreenMetrics.getLayoutHeight();
    synchronized (lock)
    {
      if (this.aMap == null)
      {
        // Without a map this returns (0, 0), which is also a valid coordinate.
        return new GeoPoint(0, 0);
      }
      LatLng localLatLng = this.aMap.getProjection().fromScreenLocation(new Point(i, j));
      // Truncates toward zero, the same scaling the location listeners use.
      return new GeoPoint((int)(localLatLng.latitude * 100000.0D), (int)(localLatLng.longitude * 100000.0D));
    }
  }

  @Override
  public final void resume()
  {
    // The client restarts only if it was running when pause ran.
    if ((this.started) && (this.locationClient != null))
      this.locationClient.startLocation();
    if (this.mapView != null)
      this.mapView.onResume();
  }
}
