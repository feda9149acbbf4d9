/*
 * Receives fixes from the network provider, the one listener LocationTracker registers: each
 * non-null fix is scaled to integers, stored as a GeoPoint under key 0 of LocationTracker.audio,
 * and the tracker is marked as fixed. The provider status callbacks do nothing.
 */
package brinetec.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import brinetec.location2.GeoPoint;

final class NetworkLocationListener
  implements LocationListener
{
  final LocationTracker tracker;

  NetworkLocationListener(LocationTracker paramLocationTracker)
  {
    this.tracker = paramLocationTracker;
  }

  @Override
  public final void onLocationChanged(Location paramLocation)
  {
    if (paramLocation != null)
    {
      // degrees scaled by 100000 to integers
      int i = (int)(paramLocation.getLatitude() * 100000.0D);
      // Truncation toward zero: 12.345678 becomes 1234567 and -12.345678 becomes -1234567.
      int j = (int)(paramLocation.getLongitude() * 100000.0D);
      GeoPoint localGeoPoint = new GeoPoint(i, j);
      // State 2 stops the LocationTimeoutThread loop before its 30-second limit can evict key 0.
      this.tracker.state = 2;
      LocationTracker.audio.store(0, localGeoPoint);
    }
  }

  @Override
  public final void onProviderDisabled(String paramString)
  {
  }

  @Override
  public final void onProviderEnabled(String paramString)
  {
  }

  @Override
  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }
}
