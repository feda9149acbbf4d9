package brinetec.config;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Maps a reward code (level * 100 + kind, as the gift panel gets it) to the reward id the reward
 * scene shows. A code with no entry stands for itself.
 */
public final class RewardTable extends Element {
    public ObjectMap ids = new ObjectMap();

    public void put(int code, int rewardId) {
        ids.putObject(String.valueOf(code), Integer.valueOf(rewardId));
    }

    public int lookup(int code) {
        Object id = ids.getObject(String.valueOf(code));
        return id != null ? ((Integer) id).intValue() : code;
    }

    /** Stages won since the last commit, and kills per "stage_type" since the last clear. */
    public brinetec.util.IntList wonStages = new brinetec.util.IntList();
    public ObjectMap kills = new ObjectMap();

    /** A fight's outcome on a stage; a win is folded in by commit. */
    public void recordResult(int stageId, boolean won) {
        if (won) {
            wonStages.add(stageId);
        }
    }

    public void clearKills() {
        kills.clear();
    }

    public void addKill(int stageId, int typeId, int count) {
        String key = stageId + "_" + typeId;
        Object old = kills.getObject(key);
        kills.putObject(key, Integer.valueOf((old != null ? ((Integer) old).intValue() : 0) + count));
    }

    /**
     * A won stage is done, so its code stands for no reward from now on (lookup gives 0); the
     * guides and scripts waiting on it move on.
     */
    public void commit() {
        for (int i = 0; i < wonStages.size(); i++) {
            put(wonStages.get(i), 0);
            GameState2.getInstance().missionState.handleToggle(wonStages.get(i), true);
        }
        wonStages.clear();
    }

    /** The sweep screen's names for the same bookkeeping: a sweep of count runs on a stage. */
    public void clearStats() {
        clearKills();
    }

    public void setActive(int stageId, boolean won) {
        recordResult(stageId, won);
    }

    public void addStat(int stageId, int typeId, int count) {
        addKill(stageId, typeId, count);
    }

    public void finishStats() {
        commit();
    }

    public int decay(int code) {
        return lookup(code);
    }
}
