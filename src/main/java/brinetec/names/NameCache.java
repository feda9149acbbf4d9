package brinetec.names;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Player names by player and server (GameState2.nameCache). A player not cached yet gets an entry
 * on first look-up, holding the signed-in player's own name when it is that player.
 */
public final class NameCache extends Element {
    public ObjectMap entries = new ObjectMap();

    public final NameEntry get(int playerId, int serverId) {
        // e.g. player 12 on server 3 is kept under "12_3"
        TextString key = TextString.valueOf(playerId).append("_").append(TextString.valueOf(serverId));
        NameEntry entry = (NameEntry) entries.get(key);
        if (entry == null) {
            entry = new NameEntry();
            entry.playerId = playerId;
            entry.serverId = serverId;
            GameState2 state = GameState2.getInstance();
            if (state.playerData.uid == playerId && state.playerData.userName != null) {
                entry.name = state.playerData.userName;
            }
            entries.put(key, entry);
        }
        return entry;
    }
}
