package brinetec.message;

import brinetec.base.Element;

/**
 * The message dialog's state (GameState2.messageState); the village menu resets the cursor so the
 * dialog opens at the top.
 */
public final class MessageState extends Element {
    public MessageCursor cursor = new MessageCursor();
}
