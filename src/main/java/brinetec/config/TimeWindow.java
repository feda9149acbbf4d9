package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * A span of time in which an event runs, in unix seconds: from startTime up to, not including,
 * endTime. goals holds what the event asks for, where it has any.
 */
public final class TimeWindow extends Element {
    public int startTime;
    public int endTime;
    public Goals goals = new Goals();

    public int start() {
        return startTime;
    }

    public int end() {
        return endTime;
    }

    public int endTime() {
        return endTime;
    }

    /** Whether the server's clock lies in the window. */
    public boolean isActive() {
        int now = GameState2.getInstance().calendarEnd.now();
        return now >= startTime && now < endTime;
    }

    /** The event's goals, in order. */
    public static final class Goals extends Element {
        public ObjectList items = new ObjectList();
    }
}
