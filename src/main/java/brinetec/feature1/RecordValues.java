package brinetec.feature1;

import brinetec.base.Element;

/**
 * The three values of the player's record (GameState2.record.values) that menu entry 1 shows.
 */
public final class RecordValues extends Element {
    public int first;
    public int second;
    public int third;

    public final int getSecond() {
        return second;
    }

    public final int getThird() {
        return third;
    }
}
