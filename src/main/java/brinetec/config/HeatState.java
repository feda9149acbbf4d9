package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * The guild fight's current heat (GameState2.heatState): its id, title and description, the
 * records listed in it (StepRecord), and delta, the change since the last report (0: none).
 */
public final class HeatState extends Element {
    public int heatId;
    public TextString heatTitle;
    public TextString heatDesc;
    public int delta;
    public ObjectList heatList = new ObjectList();
}
