/*
 * Declares only an empty constructor and adds nothing to AppBase.
 */
package brinetec.location2;

import brinetec.base.AppBase;

public final class LocationModule extends AppBase {
    public LocationModule() {
    }
}
