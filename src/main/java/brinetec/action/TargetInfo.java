/*
 * Holds the skill index and arrival point read by a mode 0 TouchHandler.
 */
package brinetec.action;

import brinetec.base.Element;

public final class TargetInfo extends Element {
    public int slot;
    public int posX;
    public int posY;
}
