package brinetec.feature1;

import brinetec.base.Element;

/**
 * The player's record (GameState2.record) that menu entry 1 shows.
 */
public final class Record extends Element {
    public RecordValues values = new RecordValues();
}
