/*
 * Pairs a text key with an integer count.
 */
package brinetec.map;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class NamedCount extends Element {
    public TextString key;
    public int count;
}
