/*
 * One opponent read from the enemies array, holding its rewards, identity, level, avatar and its
 * position in the array as index.
 */
package brinetec.csfight;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class FightEnemy extends Element {

    public int reputation;

    public int level;

    public int serverId;

    public int userId;

    public int exStone;

    public TextString avatar;

    public int index;

    public int money;

    public TextString userName;
}
