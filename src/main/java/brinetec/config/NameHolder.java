/*
 * Holds a single name text, null until it is assigned.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class NameHolder extends Element {

    public TextString name;
}
