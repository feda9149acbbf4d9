package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

/**
 * When the timed events of the village run (GameState2.events): the daily, season, raid, friend
 * and sale windows and the festive days; table holds the event rows by key.
 */
public final class EventCalendar extends Element {
    public TimeWindow dailyWindow = new TimeWindow();
    public TimeWindow seasonWindow = new TimeWindow();
    public TimeWindow raidWindow = new TimeWindow();
    public TimeWindow friendWindow = new TimeWindow();
    public TimeWindow saleWindow = new TimeWindow();
    public TimeWindow festive = new TimeWindow();
    public Table table = new Table();

    public static final class Table extends Element {
        public ObjectMap rows = new ObjectMap();
    }
}
