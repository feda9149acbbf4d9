/*
 * Abstracts map operations as int-based calls: readiness and lifecycle (pause, resume, refresh),
 * camera position and zoom, the current location, and conversion between screen points and
 * GeoPoint values.
 */
package brinetec.location;

import brinetec.location2.GeoPoint;
import brinetec.util.Point2;

public abstract interface MapControl
{
  public abstract void clearLocation();

  public abstract GeoPoint fromScreenPoint(int paramInt1, int paramInt2);

  public abstract GeoPoint getLocation();

  public abstract boolean isMapReady();

  public abstract void moveMapTo(int paramInt1, int paramInt2);

  public abstract void pause();

  public abstract void refreshMap();

  public abstract void resume();

  public abstract void setMapZoom(int paramInt);

  public abstract Point2 toScreenPoint(int paramInt1, int paramInt2);
}
