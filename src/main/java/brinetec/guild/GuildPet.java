/*
 * Holds a guild's pet list, created empty, together with the guild id, user id and level.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class GuildPet extends Element {
    public int level;
    public ObjectList pets;
    public int guildId;
    public int userId;

    public GuildPet() {
        this.pets = null;
        this.pets = new ObjectList();
    }
}
