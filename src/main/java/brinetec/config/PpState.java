package brinetec.config;

import brinetec.base.Element;

/**
 * The player's place in the PvP ranking (myRanking), as the ranking answer gives it.
 */
public final class PpState extends Element {
    public int rankingId;
}
