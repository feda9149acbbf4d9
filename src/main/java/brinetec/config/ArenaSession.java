package brinetec.config;

import brinetec.base.Element;

/**
 * The arena's data (arena.ArenaData): ArenaScene fills it anew from each visit's answer; the
 * village's arena hints (1 the award, 7 the fights) read it from the start, empty until then.
 */
public final class ArenaSession extends Element {
    public brinetec.arena.ArenaData data = new brinetec.arena.ArenaData();
}
