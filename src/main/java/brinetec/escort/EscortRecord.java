package brinetec.escort;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

/**
 * One escort record: the escorting player, the escorted NPC,
 * the escort deadline and the reward amounts.
 */
public final class EscortRecord extends Element {

    /** Reference to the NPC this record refers to. */
    public NpcEntry    npc;
    public TextString  userName;
    public TextString  userAvatar;
    public int         userId;
    public int         level;
    public int         escortDateline;
    public int         npcId;
    public int         robbedTimes;
    public int         reputation;
    public int         money;
    /** When the escort set out: its deadline less the NPC's duration (set by loadNpc). */
    public int         startTime;
    /** Random value in the range 0..10000. */
    public int         randomSeed = GameState2.getInstance().timeTracker.nextInt(0, 10000);
    /** Time left until the escort deadline, at least 0. */
    public final int getRemaining(int serverTime) {
        int remaining = this.escortDateline - serverTime;
        // Example: escortDateline 500 and serverTime 800 give 0 rather than -300.
        return remaining < 0 ? 0 : remaining;
    }

    /** Resolve the {@link #npc} reference from the NPC table. */
    public final void loadNpc() {
        // npcId is used as a position in npcTable. This matches NpcEntry.index because loadConfig
        // adds entries in array order.
        this.npc = (NpcEntry)GameState2.getInstance().escortState.npcTable.get(this.npcId);
        if (this.npc != null) {
            this.startTime = this.escortDateline - this.npc.duration;
        }
    }

    /**
     * Parse escort fields from a server DataNode.
     *
     * @param root  per-player escort record
     */
    public final void load(DataNode root) {
        TextString k;
        k = new TextString("uName");
        if(root.has(k)) {
            this.userName = root.getString(k);
        }
        k = new TextString("uAvatar");
        if(root.has(k)) {
            this.userAvatar = root.getString(k);
        }
        k = new TextString("uId");
        if(root.has(k)) {
            this.userId = root.getInt(k);
        }
        k = new TextString("level");
        if(root.has(k)) {
            this.level = root.getInt(k);
        }
        k = new TextString("escortDateline");
        if(root.has(k)) {
            this.escortDateline = root.getInt(k);
        }
        k = new TextString("NPCId");
        if(root.has(k)) {
            this.npcId = root.getInt(k);
        }
        // The key is robedTimes, spelled differently from the robbedTimes key read by
        // EscortConfig.
        k = new TextString("robedTimes");
        if(root.has(k)) {
            this.robbedTimes = root.getInt(k);
        }
        k = new TextString("reputation");
        if(root.has(k)) {
            this.reputation = root.getInt(k);
        }
        k = new TextString("money");
        if(root.has(k)) {
            this.money = root.getInt(k);
        }
        GameState2 game = GameState2.getInstance();
        // the player's own record carries the remaining amounts
        if(this.userId == game.playerData.uid) {
            k = new TextString("reputationRemnant");
            if(root.has(k)) {
                this.reputation = root.getInt(k);
            }
            k = new TextString("moneyRemnant");
            if(root.has(k)) {
                this.money = root.getInt(k);
            }
        }
        // Runs even when NPCId is absent, using the previous npcId (0 for a new record). Needs
        // loadConfig to have filled npcTable and npcId to be within its size.
        this.loadNpc();
    }
    
}
