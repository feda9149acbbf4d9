/*
 * Keeps map-tracking state and wraps one static MapControl, locator, shared by all instances and
 * created by the first constructor call. queryPoint, lookupPoint, isReady and getCurrentLocation
 * with real location all read it, so one instance must exist before they run. configure stores a
 * view origin, span and interval, then setSpan and setInterval push them to the map and switch
 * tracking active. useRealLocation chooses between the map's location and the static default
 * coordinates. distance gives great-circle metres between two points in the same scaled units.
 */
package brinetec.location2;

import brinetec.base.AppBase;
import brinetec.location.MapControl;
import brinetec.location.MapLocationSource;
import brinetec.math.ArcSin;
import brinetec.util.Point2;

public final class LocationTracker extends AppBase {
    /**
     * Starting interval; setInterval maps it to a zoom level.
     */
    public int interval = 3000;
    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;
    public int spanX;
    public int spanY;
    /**
     * Static, so setActive on any instance and setRunning both write the same flag.
     */
    public static boolean running = false;

    // false 时使用默认坐标代替真实定位
    public static boolean useRealLocation = true;

    /**
     * Per instance, unlike running; setActive compares against it so it acts only on changes.
     */
    private boolean active;

    // 默认经度
    public static int defaultLongitude = 12333000;
    // 默认纬度
    public static int defaultLatitude = 2545000;
    // 地图管理
    public static MapControl locator;

    public LocationTracker() {
        if (locator == null) {
            locator = new MapLocationSource();
        }
    }

    // 两点间的球面距离，单位为米
    public static int distance(int latitude1, int longitude2, int latitude2, int longitude1) {
        // Scaled ints become degrees through a float division, so inputs carry only float
        // precision into the double math.
        double latitude1Deg = latitude1 / 100000.0f;
        double latitude2Deg = latitude2 / 100000.0f;

        // Spherical law of cosines: acos of sin·sin + cos·cos·cos(longitude difference) is the
        // central angle, times a 6,370,000 m radius, truncated to int. The difference enters only
        // through cos, so its sign does not matter. Example: two equator points 100000 units (1
        // degree) apart give about 0.0174533 rad, about 111177 m.
        return (int)(ArcSin.acos(
                Math.sin(latitude1Deg * Math.PI / 180.0) * Math.sin(latitude2Deg * Math.PI / 180.0) +
                        Math.cos(latitude2Deg * Math.PI / 180.0) * Math.cos(latitude1Deg * Math.PI / 180.0) *
                                Math.cos(longitude2 / 100000.0f * Math.PI / 180.0 - longitude1 / 100000.0f * Math.PI / 180.0)
                ) * 6370000.0f);
    }

    // 返回当前位置，未使用真实定位时返回默认坐标
    public static GeoPoint getCurrentLocation() {
        GeoPoint location = null;
        if (!useRealLocation) {
            location = new GeoPoint();
            location.latitude = defaultLatitude;
            location.longitude = defaultLongitude;
        }
        else {
            // Returns whatever the map source gives, with no default substituted.
            location = locator.getLocation();
        }
        return location;
    }

    public static void startTracking()
    {

    }

    public static void stopTracking()
    {

    }

    public static void clearTracking()
    {

    }

    public final void configure(int x, int y, int spanX, int spanY, int interval) {
        // Offsets are reset and origin and span fields stored here even when setSpan below ignores
        // a zero span.
        offsetX = offsetY = 0;
        originX = x;
        originY = y;
        this.interval = interval;
        this.spanX = spanX;
        this.spanY = spanY;

        setSpan(spanX, spanY);
        setInterval(interval);
    }

    public static GeoPoint queryPoint(int x, int y) {
        return locator.fromScreenPoint(x, y);
    }

    public static Point2 lookupPoint(int longitude, int latitude) {
        return locator.toScreenPoint(longitude, latitude);
    }

    public final void setSpan(final int spanX, final int spanY) {
        // A zero in either span returns before activating, so the map is neither moved nor
        // switched active.
        if (spanX == 0 || spanY == 0) return;

        setActive(true);
        this.spanX = spanX;
        this.spanY = spanY;
        locator.moveMapTo(spanX, spanY);
    }

    public final void setInterval(int interval) {
        setActive(true);
        // Truncating integer zoom: interval 3000 gives 7000·20/10000 = 14, 10000 gives 0, 0 gives
        // 20, and values above 10000 go negative.
        int value = (10000 - interval) * 20 / 10000;
        locator.setMapZoom(value);
        this.interval = interval;
    }

    /**
     * Acts only on a change of state. Activating clears the location and deactivating refreshes
     * the map. setRunning can change running apart from this.
     */
    public final void setActive(boolean active) {
        if (this.active == active) return;

        this.active = active;
        if (active) {
            running = true;
            locator.clearLocation();
        }
        else {
            running = false;
            locator.refreshMap();
        }
    }

    // 控制是否使用真实定位
    public static void setUseRealLocation(final boolean val) {
        useRealLocation = val;
    }

    public static void setRunning(final boolean b) {
        running = b;
    }

    public static void resetDefaultPoint() {
        // Restores the values these fields start with.
        defaultLongitude = 12333000;
        defaultLatitude = 2545000;
    }

    public static boolean isReady() {
        return locator.isMapReady();
    }
}
