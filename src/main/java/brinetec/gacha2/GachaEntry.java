/*
 * Holds one gacha pool entry's names, descriptions and two money amounts; the constructor gives
 * each text field an empty TextString.
 */
package brinetec.gacha2;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class GachaEntry extends Element {
    public int fbMoneyRepeat;

    public int fbMoneyFirst;

    public TextString name;

    public TextString firstDesc;

    public TextString desc;

    public GachaEntry() {
        super();
        name = new TextString();
        firstDesc = new TextString();
        desc = new TextString();
    }
}
