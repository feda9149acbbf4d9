package brinetec.magicspace;

import brinetec.base.Element;

/**
 * One row of the magic space's "Items" table: the inclusive level range it covers and the five
 * values it gives inside that range.
 */
public final class ItemLevel extends Element {
    public int id;
    public int levelStart;
    public int levelEnd;
    public int exp1;
    public int exp2;
    public int exp3;
    public int exp4;
    public int exp5;
}
