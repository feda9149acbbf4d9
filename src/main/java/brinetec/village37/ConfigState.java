/*
 * Pairs an integer version, starting at 0, with a new text label.
 */
package brinetec.village37;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class ConfigState extends Element {
    public int version = 0;
    public TextString label = new TextString();
}
