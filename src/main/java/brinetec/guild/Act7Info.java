package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * The guild's seven-day activity as GuildManager parses it from "myGuildAct7": the seven joined
 * user ids (IntValue), whether the player is among them, and the done and reward flags that
 * GuildManager works out from this call's values against the last call's.
 */
public final class Act7Info extends Element {
    public int guildId;
    public boolean done;
    public boolean hasReward;
    public int repReward;
    public ObjectList userIds;
    public boolean joined;
    public boolean active;
    public boolean lastJoined;
    public boolean lastActive;

    public Act7Info() {
        this.userIds = new ObjectList();
    }
}
