package brinetec.config;

import brinetec.arena.ArenaData;
import brinetec.battle7.FightResources;

public final class ModelPair {

    public FightResources palette = new FightResources();
    public ArenaData sprites = new ArenaData();

}
