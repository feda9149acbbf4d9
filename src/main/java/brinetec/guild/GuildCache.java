package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * Rows the guild list and village screens share, each an OtherGuilds: the guilds of the list and
 * the villages held by guilds, by index.
 */
public final class GuildCache extends Element {
    public ObjectList guilds;
    public ObjectList villages;

    public GuildCache() {
        this.guilds = new ObjectList();
        this.villages = new ObjectList();
    }
}
