/*
 * Response subtype whose only added field holds one TextString.
 */
package brinetec.model;

import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class ScreenModelB extends Response {
    public TextString view;
}
