package brinetec.names;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * A player's name as the name cache keeps it, per player and server.
 */
public final class NameEntry extends Element {
    public int playerId;
    public int serverId;
    public TextString name = new TextString();

    public final TextString getName() {
        return name;
    }
}
