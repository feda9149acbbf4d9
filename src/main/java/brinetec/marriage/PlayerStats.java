/*
 * Six public integer stats on an Element, with no methods.
 */
package brinetec.marriage;

import brinetec.base.Element;

public final class PlayerStats extends Element {
    public int score;
    public int kills;
    public int rank;
    public int assists;
    public int level;
    public int deaths;
}
