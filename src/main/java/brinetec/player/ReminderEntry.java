/*
 * Plain holder for a reminder's priority number plus its title and content texts.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class ReminderEntry extends Element {
    public int priority;
    public TextString title;
    public TextString content;
}
