package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * The task statement that the task screen shows, as the server last sent it; null until then.
 */
public final class TaskTable extends Element {
    public TextString statement;
}
