package brinetec.message;

import brinetec.base.Element;

/**
 * Where the message dialog opens: its page and row.
 */
public final class MessageCursor extends Element {
    public int page;
    public int row;
}
