/*
 * Holds one login result reference, which stays null until it is assigned.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.sdk.LoginResult;

public final class DataHolder extends Element {

    public LoginResult store;
}
