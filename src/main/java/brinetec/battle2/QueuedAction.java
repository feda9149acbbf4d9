/*
 * Pairs one loaded gift record with its 1-based position in the battle screen's queue.
 */
package brinetec.battle2;

import brinetec.base.Element;

public final class QueuedAction extends Element {
    public GiftEntry action;
    public int count;

    public QueuedAction() {

    }
}
