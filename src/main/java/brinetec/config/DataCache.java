package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Players and keys that screens keep for a while: the players met (the nearest users of the
 * friend search, by uid) and keys already seen, such as the guild fight records whose effect was
 * played.
 */
public final class DataCache extends Element {
    public ObjectMap entries = new ObjectMap();
    public ObjectList nearestUsers = new ObjectList();
    /** The player of that uid met lately; null when there is none. */
    public brinetec.player.PlayerData get(int uid) {
        return (brinetec.player.PlayerData) entries.getValue(TextString.ofInt(uid));
    }
    
    /** Keeps a player by uid. */
    public void add(brinetec.player.PlayerData player) {
        entries.putValue(TextString.ofInt(player.uid), player);
    }

    public void put(TextString key, Element value) {
        entries.putValue(key, value);
    }
    
    public boolean contains(TextString key) {
        return entries.containsKey(key);
    }
    
    /** Keeps the list and each of its players by uid. */
    public void setNearestUsers(ObjectList users) {
        nearestUsers = users;
        for (int i = 0; i < users.size(); i++) {
            brinetec.player.PlayerData user = (brinetec.player.PlayerData) users.get(i);
            entries.putValue(TextString.ofInt(user.uid), user);
        }
    }
}
