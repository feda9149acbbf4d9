/*
 * A plain record for one ranking row, filled by RankingLoader and shown by RankingDetail.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class RankingEntry extends Element {

    public int arenaRank;

    public TextString userName;

    public int level;

    public int fightForce;

    public TextString avatar;
}
