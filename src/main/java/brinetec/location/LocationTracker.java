/*
 * Starts and stops location updates as a lazily created singleton driven by handler messages: what
 * 0 starts a request and what 1 stops it. A start sets state to 1, records startTime, launches
 * LocationTimeoutThread and registers the network listener; a listener's fix sets state 2, ending
 * the timeout loop. idle is false from a start until the next stop.
 */
package brinetec.location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;
import android.util.Log;

import brinetec.base.AppBase;
import brinetec.util.MessageHandler;

public final class LocationTracker extends AppBase
  implements MessageHandler
{
  static LocationTracker instance = null;
  public boolean idle = true;
  // 0 = not started, 1 = waiting for a fix, 2 = fix received
  int state = 0;
  long startTime = 0L;
  private final LocationListener gpsListener = new GpsLocationListener(this);
  private final LocationListener networkListener = new NetworkLocationListener(this);

  public static LocationTracker getInstance()
  {
    if (instance == null)
      instance = new LocationTracker();
    return instance;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    LocationManager localLocationManager = (LocationManager)getActivity().getSystemService("location");
    switch (paramMessage.what)
    {
    case 0:
      {
        this.state = 1;
        // startTime must be set before the thread starts, since its 30-second limit is measured
        // from it.
        this.startTime = System.currentTimeMillis();
        new LocationTimeoutThread(this).start();
        localLocationManager.isProviderEnabled("gps");
        localLocationManager.isProviderEnabled("network");
        // Minimum interval 1000 ms and minimum distance 0 m, so updates are not filtered by
        // movement.
        localLocationManager.requestLocationUpdates("network", 1000L, 0.0F, this.networkListener);
        this.idle = false;
        Log.d("GPS", "");
        break;
      }
    case 1:
      // Removing a listener that was never registered has no effect, so both are removed on every
      // stop.
      localLocationManager.removeUpdates(this.gpsListener);
      localLocationManager.removeUpdates(this.networkListener);
      this.idle = true;
      break;
    default:
      break;
    }
  }
}
