/*
 * Plain data element holding three text fields and three integers (posX, posY, layer), with no
 * behavior.
 */
package brinetec.menu2;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class ConfigData extends Element {

    public TextString value;
    public int posX;
    public int posY;
    public int layer;
    public TextString label;
    public TextString title;

}
