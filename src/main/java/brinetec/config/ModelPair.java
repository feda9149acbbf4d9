package brinetec.config;

import brinetec.arena.ArenaData;
import brinetec.arena.LevelSlot;
import brinetec.battle7.FightResources;
import brinetec.ranking.RankingStore;

public final class ModelPair {

    public FightResources palette = new FightResources();
    public ArenaData sprites = new ArenaData();
    /** The arena's slots by rank level (money and reputation); LevelSlot.fromLevel reads them. */
    public RankingStore slots = new RankingStore();

    public LevelSlot find(int level) {
        return slots.getSlot(level);
    }

}
