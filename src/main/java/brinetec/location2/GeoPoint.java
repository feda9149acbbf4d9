/*
 * Plain latitude and longitude holder; the no-argument constructor leaves both at zero and the
 * other takes latitude before longitude.
 */
package brinetec.location2;

import brinetec.base.AppBase;

// 地理坐标点，以度为单位乘100000的整数
public final class GeoPoint extends AppBase {
    // 纬度
    public int latitude;
    // 经度
    public int longitude;

    public GeoPoint() {}

    public GeoPoint(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
