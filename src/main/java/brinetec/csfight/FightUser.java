/*
 * Level and avatar read from the fightUser node.
 */
package brinetec.csfight;

import brinetec.util.TextString;

public final class FightUser {
    public int level;

    public TextString avatar;
}
