/*
 * One of the nine slots: the prize it shows and whether it is revealed.
 */
package brinetec.lotteryscreen;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class MissionReward extends Element {

    public TextString influence;

    public boolean done;

    public int kind;

    public int num;
}
