package brinetec.forge;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Text message lookup dispatcher.
 *
 * <p>Provides a single static entry point for resolving message
 * IDs to display strings at runtime.</p>
 */
public final class TextLookup extends Element {

    /**
     * Returns the display text for the given message ID.
     */
    public static TextString getText(int messageId) {
        // The message table is fetched from the singleton on every call, so the text reflects
        // whatever messages are currently loaded.
        return GameState2.getInstance().netRequest.messages.getText(messageId);
    }
}
