/*
 * Its init method has an empty body, so calling it has no effect.
 */
package brinetec.config2;

import brinetec.base.AppBase;

public final class SdkStub extends AppBase {
    public static void init() {}
}
