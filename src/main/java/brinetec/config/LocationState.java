package brinetec.config;

import brinetec.base.Element;
import brinetec.location2.GeoPoint;
import brinetec.location2.LocationTracker;

/**
 * The player's own position (GameState2.location), from which the nearby lists measure and which
 * the map sends when it changes: the tracker's point, or its defaults until one is known.
 * pending is set while a fix is awaited (no nearby request then), denied when the player refused
 * location (GameState2.permissions.location).
 */
public final class LocationState extends Element {
    public GeoPoint position = new GeoPoint(LocationTracker.defaultLatitude, LocationTracker.defaultLongitude);
    public boolean pending;
    public boolean denied;

    /** The permissions the game asked for; location is GameState2.location itself. */
    public static final class Permissions extends Element {
        public LocationState location;
    }
}
