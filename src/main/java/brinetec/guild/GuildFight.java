package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GuildFight extends Element {
    public int fightId;
    public int status;
    public TextString title;
    public int step;
    public ObjectList hostGuilds;
    public int round;
    public ObjectList guestGuilds;
    public boolean active;
    public boolean finished;
    public FightHeats heatInfo;
    public int score;
    // Which heat the guild fight view shows: 0, 1 or 2 pick the hint text.
    public int heatChoice;
    // As the server's guild fight node gives it: users holds the enrolled user ids (IntValue),
    // rounds the FinalRecord of each round.
    public int id;
    public TextString state;
    public int enrollTime;
    public int endEnrollTime;
    public int heatsTime;
    public boolean guildEnrolled;
    public boolean userEnrolled;
    public int alive;
    public ObjectList users = new ObjectList();
    public ObjectList rounds = new ObjectList();

    /**
     * title, heatInfo and both guild lists are created here, so none of them is null right after
     * construction.
     */
    public GuildFight() {
        this.hostGuilds = null;
        this.guestGuilds = null;
        this.title = new TextString();
        this.heatInfo = new FightHeats();
        this.hostGuilds = new ObjectList();
        this.guestGuilds = new ObjectList();
    }
}
