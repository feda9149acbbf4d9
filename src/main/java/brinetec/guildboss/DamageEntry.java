/*
 * Holds one row of the boss top-damage ranking, filled from each reply's top_damages rows.
 */
package brinetec.guildboss;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class DamageEntry extends Element {
    public TextString playerName;
    public TextString avatar;
    public int rank;
    public int damage;
    public int level;
}
