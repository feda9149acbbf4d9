package brinetec.config;

import brinetec.base.Element;

/**
 * The arena's data while the arena is open (arena.ArenaData): ArenaScene makes it when it opens
 * and the village screen reads the tier limits from it.
 */
public final class ArenaSession extends Element {
    public brinetec.arena.ArenaData data;
}
