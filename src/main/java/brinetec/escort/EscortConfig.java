package brinetec.escort;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Escort configuration: the escort NPC table, refresh/escort/rob
 * settings and the player's own escort record and counters.
 */
public final class EscortConfig extends Element {

    public int           escortTimes;
    public int           robTimes;
    public int           robDateline;
    public int           refreshNpcTimes;
    /**
     * Null until loadConfig runs with a non-null root, and replaced on each such load.
     */
    public EscortSettings settings;  // escort and rob settings
    public ObjectList    npcList      = null;
    public EscortRecord  escortRecord;
    /** The escorts the player has started, in order. */
    public ObjectList    records      = new ObjectList();
    public GameState2 game        = (GameState2)nullElement;
    /** Escort NPC table. */
    public ObjectList    npcTable     = null;

    public EscortConfig() {
        game      = GameState2.getInstance();
        escortRecord = new EscortRecord();
    }
    /** What the next NPC refresh costs: FBPrice plus FBPriceSpan for each refresh made so far. */
    public final int refreshCost() {
        return settings.fbPrice + settings.fbPriceSpan * refreshNpcTimes;
    }

    /** Rob cooldown minus the time elapsed since the rob deadline. */
    public final int getCooldownLeft(int serverTime) {
        // The result is not clamped. Example: with cooldown 3600 and robDateline 1000, serverTime
        // 1600 gives 3600 - 600 = 3000, and serverTime 5000 gives -400. Throws
        // NullPointerException if loadConfig never set settings.
        return settings.cooldown - (serverTime - robDateline);
    }

    /**
     * Parse the full escort config tree from a server DataNode.
     *
     * @param root  root configuration node (may be null)
     * @return always true
     */
    public final boolean loadConfig(DataNode root) {
        if(root != null) {
            // "NPC" array: iterate entries → NpcEntry
            TextString npcKey = new TextString("NPC");
            // NPC, refreshNPC and rob are read without a has() check, unlike the keys in
            // loadRefreshState.
            DataArray npcArr = root.getArray(npcKey);
            // A fresh table on every load drops earlier entries. Each entry's position equals its
            // index, which EscortRecord.loadNpc relies on when it uses npcId as a list position.
            npcTable = new ObjectList();
            int npcCount = npcArr.size();
            for(int i = 0; i < npcCount; i++) {
                DataNode npcJson = npcArr.getNode(i);
                NpcEntry npc = new NpcEntry();
                npc.index = i;
                TextString k;
                k = new TextString("baseMoney");
                npc.baseMoney = npcJson.getInt(k);
                k = new TextString("reputation");
                npc.reputation = npcJson.getInt(k);
                k = new TextString("MinMoney");
                npc.minMoney = npcJson.getInt(k);
                k = new TextString("duration");
                npc.duration = npcJson.getInt(k);
                k = new TextString("probability");
                npc.probability = npcJson.getInt(k);
                npcTable.add(npc);
            }

            // refreshNPC config
            this.settings = new EscortSettings();
            TextString jkKey = new TextString("refreshNPC");
            DataNode jkData = root.getNode(jkKey);
            TextString fbPriceHighKey = new TextString("FBPriceHighNPC");
            int val;
            val = jkData.getInt(fbPriceHighKey);
            this.settings.fbPriceHighNpc = val;
            TextString fbPriceKey = new TextString("FBPrice");
            val = jkData.getInt(fbPriceKey);
            this.settings.fbPrice = val;
            TextString fbPriceSpanKey = new TextString("FBPriceSpan");
            val = jkData.getInt(fbPriceSpanKey);
            this.settings.fbPriceSpan = val;

            // escort/robbed limits
            TextString escortTimesKey = new TextString("escortTimes");
            // escortTimes and robbedTimes come from the root node, not from refreshNPC or rob.
            val = root.getInt(escortTimesKey);
            this.settings.escortTimes = val;
            TextString robbedTimesKey = new TextString("robbedTimes");
            val = root.getInt(robbedTimesKey);
            this.settings.robbedTimes = val;

            // rob config
            TextString robKey = new TextString("rob");
            DataNode robJson = root.getNode(robKey);
            TextString baseProfitRateKey = new TextString("baseProfitRate");
            val = robJson.getInt(baseProfitRateKey);
            this.settings.baseProfitRate = val;
            TextString decreaseProfitRateKey = new TextString("decreaseProfitRate");
            val = robJson.getInt(decreaseProfitRateKey);
            this.settings.decreaseProfitRate = val;
            TextString levelSpanKey = new TextString("levelSpan");
            val = robJson.getInt(levelSpanKey);
            this.settings.levelSpan = val;
            TextString timesKey = new TextString("Times");
            val = robJson.getInt(timesKey);
            this.settings.times = val;
            TextString cdKey = new TextString("CD");
            val = robJson.getInt(cdKey);
            this.settings.cooldown = val;
            return true;
        }
        // A null root leaves every field as it was. Both paths return true.
        return true;
    }

    /**
     * Parse the player's own escort record and counters.
     *
     * @param root  per-player escort data (may be null)
     * @return always true
     */
    public final boolean loadRefreshState(DataNode root) {
        if(root != null) {
            // load runs before userId is replaced below. Its remnant check therefore uses the uId
            // from the server, or the previous userId if that key is absent. The four player
            // fields are then always taken from the current player.
            this.escortRecord.load(root);
            // fill in current player info
            this.escortRecord.userName   = this.game.playerData.userName;
            this.escortRecord.userAvatar = this.game.playerData.avatar;
            this.escortRecord.userId     = this.game.playerData.uid;
            this.escortRecord.level      = this.game.getLevel();

            TextString k;
            // Any absent key keeps the previous value of its field.
            k = new TextString("refreshNPCTimes");
            if(root.has(k)) {
                this.refreshNpcTimes = root.getInt(k);
            }
            k = new TextString("changeRefreshNPCTimes");
            if(root.has(k)) {
                // Added on top of refreshNpcTimes: refreshNPCTimes 2 with changeRefreshNPCTimes 1
                // gives 3. If refreshNPCTimes is absent, the change is added to the previous
                // count.
                this.refreshNpcTimes += root.getInt(k);
            }
            k = new TextString("robDateline");
            if(root.has(k)) {
                this.robDateline = root.getInt(k);
            }
            k = new TextString("escortTimes");
            if(root.has(k)) {
                this.escortTimes = root.getInt(k);
            }
            k = new TextString("robTimes");
            if(root.has(k)) {
                this.robTimes = root.getInt(k);
                // Returning here has the same result as falling through.
                return true;
            }
        }
        return true;
    }

}
