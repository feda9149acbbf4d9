/*
 * Describes one HUD tab entry: a type number, optional display text, and a param that defaults to
 * -1.
 */
package brinetec.hud;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class HudMessage extends Element {
    public int type = 0;
    public TextString data;
    public int param = -1;
}
