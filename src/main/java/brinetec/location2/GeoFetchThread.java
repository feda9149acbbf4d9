/*
 * Stores a fixed GeoPoint under key 0 of LocationHelper.audio from a background thread. The
 * coordinates are literals equal to LocationTracker's initial defaults, so changing those defaults
 * does not change this point.
 */
package brinetec.location2;

final class GeoFetchThread extends Thread {
    final LocationHelper helper;

    GeoFetchThread(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        GeoPoint point = new GeoPoint();
        point.longitude = 12333000;
        point.latitude = 2545000;
        LocationHelper.audio.store(0, point);
    }
}
